/*
 * Stand-in for the LoopViewPager library (com.imbryk.viewPager), which is not served here.
 * Repeats the pages of the real adapter LOOPS times for LoopViewPager and hands every call on
 * to it with the looping position.
 */
package com.imbryk.viewPager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Passes the looping position on unchanged, so the wrapped adapter must itself handle positions up
 * to getCount(); the library's wrapper first maps the position onto a real page.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

	private static final int LOOPS = 1000;

	private final PagerAdapter mAdapter;

	public LoopPagerAdapterWrapper(PagerAdapter adapter) {
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public PagerAdapter getRealAdapter() {
		return mAdapter;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount() * LOOPS;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mAdapter.startUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return mAdapter.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mAdapter.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mAdapter.setPrimaryItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		mAdapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	@Override
	public int getItemPosition(Object object) {
		return mAdapter.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mAdapter.getPageTitle(position);
	}

	@Override
	public Parcelable saveState() {
		return mAdapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		mAdapter.restoreState(state, loader);
	}
}
