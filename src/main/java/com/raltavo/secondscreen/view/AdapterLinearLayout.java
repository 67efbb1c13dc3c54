/*
 * Lays out every item of a BaseAdapter as a child of this LinearLayout, with no view recycling.
 * setAdapter registers an observer, so any data change or invalidation from the adapter rebuilds
 * all children through refreshView.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout {

	private DataSetObserver mObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			refreshView();
			super.onChanged();
		}

		@Override
		public void onInvalidated() {
			refreshView();
			super.onInvalidated();
		}

	};

	public AdapterLinearLayout(Context context) {
		super(context);
	}

	public AdapterLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private BaseAdapter mAdapter;

	/**
	 * Rebuilds every child by asking the adapter for a fresh view at each position, passing null
	 * so no old view is reused; an adapter must be set before this runs.
	 */
	public void refreshView() {
		this.removeAllViews();

		final int len = mAdapter.getCount();

		for (int i = 0; i < len; i++) {
			addView(mAdapter.getView(i, null, this));
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		// Detaches the previous adapter so its changes stop rebuilding this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);

		refreshView();
	}

}
