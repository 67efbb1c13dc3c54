/*
 * Hosts a pager of statistics pages with a page counter, left and right arrows and an info button,
 * leaving the adapter and the info filename to subclasses. Each page change updates the counter
 * and arrows and redraws the newly selected page through its updateContentView with animation,
 * which is why every adapter page is cast to VirtualArenaStatsViewFragment. A page index stored
 * with setCurrentPageIndex is applied in onResume, after onCreateView has set mAdapter.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavo.secondscreen.view.StatsViewPager;

public abstract class VirtualArenaStatsPagerFragment extends Fragment {

	/**
	 * Page to restore in onResume; a negative value skips the restore.
	 */
	private int mPagerCurrentPage = 0;
	protected FragmentPagerAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View fragView = inflater.inflate(R.layout.fragment_virtual_arena_stats_pager, null);
		
		StatsViewPager vp = (StatsViewPager)fragView.findViewById(R.id.stats_pager);
		mAdapter = getAdapter();
		vp.setAdapter(mAdapter);
		vp.setOnPageChangeListener(new PageChangeListener());

		TextView tv = (TextView)fragView.findViewById(R.id.stats_page_num);
		// The counter shows current position plus one over the page count, so the first of four
		// pages reads 1/4.
		tv.setText(((vp.getCurrentItem() + 1) + "/" + mAdapter.getCount()));
		
		fragView.findViewById(R.id.stats_left_arrow).setOnClickListener(new LeftArrowClickListener());
		fragView.findViewById(R.id.stats_right_arrow).setOnClickListener(new RightArrowClickListener());
		
		// Called once here so the arrows match the starting page; later changes go through
		// onPageSelected.
		updateArrows(fragView);
		
		ImageView statsInfoButton = (ImageView)fragView.findViewById(R.id.stats_info_button);
		// The host activity is cast to VirtualArenaActivity, so this fragment must live inside
		// one.
		statsInfoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((VirtualArenaActivity)getActivity()).openCloseInfo(R.string.kMMInformacion, getStatsInfoFilename());
			}
		});
		
		return fragView;
	}
	
	@Override
	public void onResume() {
		if (mPagerCurrentPage > -1) {
			// Clamps the stored index to the last page: index 5 with three pages becomes 2.
			mPagerCurrentPage = mPagerCurrentPage < mAdapter.getCount() ? mPagerCurrentPage : mAdapter.getCount() - 1; 
			getViewPager().setCurrentItem(mPagerCurrentPage);
		}
		super.onResume();
	}
	
	/**
	 * Returns null when the fragment has no view, before onCreateView or after its view is gone.
	 */
	protected StatsViewPager getViewPager(){
		StatsViewPager vp = null;
		
		View v = getView();
		if (v != null)
			vp = (StatsViewPager)v.findViewById(R.id.stats_pager);
		return vp;
	}
	
	public void setCurrentPageIndex(int index) {
		mPagerCurrentPage = index;
	}
	
	public int getCurrentPageIndex() {
		int index = -1;
		
		StatsViewPager vp = getViewPager();
		if (vp != null)
			index = vp.getCurrentItem();
		
		return index; 
	}
	
	/**
	 * On the first page the left arrow is hidden, and the right one too when there is only one
	 * page; on the last page the right arrow is hidden; on any page between, both show.
	 */
	private void updateArrows(View v){
		StatsViewPager vp = (StatsViewPager)v.findViewById(R.id.stats_pager);
		
		if (vp.getCurrentItem() == 0) {
			
			if (mAdapter.getCount() == 1) {
				v.findViewById(R.id.stats_left_arrow).setVisibility(View.GONE);
				v.findViewById(R.id.stats_right_arrow).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.stats_left_arrow).setVisibility(View.GONE);
				v.findViewById(R.id.stats_right_arrow).setVisibility(View.VISIBLE);
			}
		}
		else if (vp.getCurrentItem() == (mAdapter.getCount() - 1)){
			v.findViewById(R.id.stats_left_arrow).setVisibility(View.VISIBLE);
			v.findViewById(R.id.stats_right_arrow).setVisibility(View.GONE);
		}
		else{
			v.findViewById(R.id.stats_left_arrow).setVisibility(View.VISIBLE);
			v.findViewById(R.id.stats_right_arrow).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again, instantiateItem returns the page fragment for the
		// current position and that page is redrawn with animation.
		if (!hidden){
			((VirtualArenaStatsViewFragment)getAdapter().instantiateItem(this.getViewPager(), getViewPager().getCurrentItem())).updateContentView(true);
		}
	}
	
	/**
	 * Every visibility hint change redraws the current page with animation, finding it through
	 * getViewPager, which needs the fragment's view.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		((VirtualArenaStatsViewFragment)getAdapter().instantiateItem(VirtualArenaStatsPagerFragment.this.getViewPager(), getViewPager().getCurrentItem())).updateContentView(true);
	}
	
	/*
	 * Listeners
	 */
	
	private class RightArrowClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			View f = VirtualArenaStatsPagerFragment.this.getView();
			if (f != null){
				StatsViewPager vp = (StatsViewPager)f.findViewById(R.id.stats_pager);
				// Steps one page right; updateArrows hides this arrow on the last page.
				vp.setCurrentItem(vp.getCurrentItem() + 1);	
			}
		}
		
	}
	
	private class LeftArrowClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			View f = VirtualArenaStatsPagerFragment.this.getView();
			if (f != null){
				StatsViewPager vp = (StatsViewPager)f.findViewById(R.id.stats_pager);
				vp.setCurrentItem(vp.getCurrentItem() - 1);	
			}
		}
		
	}
	
	private class PageChangeListener implements StatsViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		/**
		 * Updates the counter and arrows, then redraws the selected page with animation.
		 */
		@Override
		public void onPageSelected(int position) {
			
			View v = VirtualArenaStatsPagerFragment.this.getView();
			if (v != null){
				TextView tv = (TextView)v.findViewById(R.id.stats_page_num);
				tv.setText(((position + 1) + "/" + mAdapter.getCount()));
				updateArrows(v);
				
				((VirtualArenaStatsViewFragment)mAdapter.instantiateItem(VirtualArenaStatsPagerFragment.this.getViewPager(), position)).updateContentView(true);
			}
		}
		
	}
	
	/**
	 * Called in onCreateView and onHiddenChanged; its pages are cast to
	 * VirtualArenaStatsViewFragment.
	 */
	protected abstract FragmentPagerAdapter getAdapter();
	
	/**
	 * Get stats information filename
	 */
	protected abstract String getStatsInfoFilename();

}
