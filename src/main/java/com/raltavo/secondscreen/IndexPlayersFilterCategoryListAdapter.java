/*
 * Lists filter categories with a checked or unchecked mark and keeps the choice as an int array of
 * 0/1 flags parallel to the names. Tapping a row clears the flags, sets the tapped one and hands
 * the same array to the owning activity through setCategoryFilter before redrawing, so activity
 * and adapter share one array.
 */
package com.raltavo.secondscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

public class IndexPlayersFilterCategoryListAdapter extends BaseAdapter {

	/**
	 * Lets the anonymous click listener reach the adapter to call notifyDataSetChanged.
	 */
	IndexPlayersFilterCategoryListAdapter mAdapter = this;
	IndexPlayersFilterSelectorActivity mActivity;
	String[] mCategoryNames;
	int[] mCategoryFilter;

	public IndexPlayersFilterCategoryListAdapter(IndexPlayersFilterSelectorActivity context, String[] names, int[] categoryFilter) {
		mActivity = context;	
		mCategoryFilter = categoryFilter;
		mCategoryNames  = names;
		// With no filter given, the first category starts selected; the names must then be
		// non-empty because index 0 is written.
		if(mCategoryFilter == null){
			mCategoryFilter  = new int[mCategoryNames.length];
			mCategoryFilter[0] = 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupViewHolder holder;

		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.list_item_index_filter, parent, false);
			holder.statusImageView = (ImageView) convertView
					.findViewById(R.id.item_status);
			holder.textTextView = (TextView) convertView
					.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		holder.textTextView.setText(mCategoryNames[position]);
		holder.statusImageView.setImageResource(mCategoryFilter[position]==1 ? R.drawable.list_item_checked : R.drawable.list_item_unchecked);

		// The listener is rebound on every call because a recycled row can show a different
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Arrays.fill(mCategoryFilter, 0);
				// The fill above has just cleared the array, so the tapped entry always ends as 1
				// and a tap selects one category only.
				mCategoryFilter[position] = mCategoryFilter[position]==1 ? 0 : 1;
				if(!Arrays.toString(mCategoryFilter).contains("1")){
					mCategoryFilter[0] = 1;
				}
				mActivity.setCategoryFilter(mCategoryFilter);
				mAdapter.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {

		return mCategoryNames.length;
	}

	@Override
	public Object getItem(int position) {

		return mCategoryNames[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private class GroupViewHolder {
		ImageView statusImageView;
		TextView textTextView;
	}
}
