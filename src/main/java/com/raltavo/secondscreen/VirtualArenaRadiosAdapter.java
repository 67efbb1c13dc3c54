/*
 * Backs a list of radio stations. Each row shows a logo, station name and program name, plus a
 * speaker icon on the row that is selected while playback is on. Rows are recycled through a
 * tag-held view holder. setData, setSelectedId and setIsPlaying each store their value and call
 * notifyDataSetChanged, so the list redraws after any of them.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.CircleAsyncImageView;

import java.util.ArrayList;

public class VirtualArenaRadiosAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * May be null until setData runs, and count, item and id lookups all check for that.
	 */
	private ArrayList<Radio> mRadioList;
	private final SecondScreenImageLoader mSecondScreenImageLoader;
	private boolean mIsPlaying;
	/**
	 * Compared against the row position in getView, not against a radio id, so callers pass a list
	 * index.
	 */
	private int mSelectedId;

	public VirtualArenaRadiosAdapter(Activity activity) {
		mInflater = LayoutInflater.from(activity);
		mSecondScreenImageLoader = new SecondScreenImageLoader(
				activity.getString(R.string.image_sufix));
	}

	@Override
	public int getCount() {
		return mRadioList == null ? 0 : mRadioList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRadioList == null ? null : mRadioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 when there is no list. Otherwise it is the radio's own id, not its position.
		return mRadioList == null ? -1 : mRadioList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views are cached once in the holder, and recycled
		// rows reuse the cached holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_radio_va,
					parent, false);
			viewHolder.image = (CircleAsyncImageView) convertView
					.findViewById(R.id.radio_logo);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.radio_title);
			viewHolder.description = (TextView) convertView
					.findViewById(R.id.radio_info);
			viewHolder.speaker = (ImageView) convertView
					.findViewById(R.id.speaker);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This does not check for a null list. The list view calls it only for positions below
		// getCount(), which is 0 while the list is null.
		Radio radio = mRadioList.get(position);

		// When the loader reports false, the logo is cleared to transparent, so a recycled row
		// does not keep another station's image.
		if (!mSecondScreenImageLoader.loadRadioVAImage(viewHolder.image,
				radio.getIconVa())) {
			viewHolder.image.setImageDrawable(new ColorDrawable(
					Color.TRANSPARENT));
		}

		viewHolder.title.setText(radio.getStationName());
		viewHolder.description.setText(radio.getProgramName());
		
		// For example, with mSelectedId 2 and playback on, only row 2 shows the speaker. INVISIBLE
		// rather than GONE keeps the row layout the same for every row.
		if (mSelectedId == position && mIsPlaying)
			viewHolder.speaker.setVisibility(View.VISIBLE);
		else 
			viewHolder.speaker.setVisibility(View.INVISIBLE);

		return convertView;
	}

	public void setData(ArrayList<Radio> mRadioList) {
		// The list is stored by reference, so later changes made through the caller's list show up
		// on the next redraw.
		this.mRadioList = mRadioList;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public CircleAsyncImageView image;
		public TextView title;
		public TextView description;
		public ImageView speaker;
	}

	/**
	 * @param selectedId
	 *            the selectedId to set
	 */
	public void setSelectedId(int selectedId) {
		mSelectedId = selectedId;
		notifyDataSetChanged();
	}

	public void setIsPlaying(boolean isPlaying) {
		mIsPlaying = isPlaying;
		notifyDataSetChanged();
	}

}
