/*
 * Adapts a list of TeamFavorite entries into rows showing a crest, a name and a separator between
 * rows. A ViewHolder cached in each row's tag lets recycled rows skip the findViewById lookups.
 * Each bind also attaches a click listener that reports the row position and team id through
 * OnFavoriteClickListener. Count, item and id lookups tolerate a null list, but getView and
 * setData expect a non-null one.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.TeamFavorite;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSubscriptionsTeamsListAdapter extends BaseAdapter {
	private static final String DEBUG_TAG = FavoriteSubscriptionsFragment.class.getSimpleName();

	/**
	 * Held by reference as passed in; setData clears and refills this same list.
	 */
	private List<TeamFavorite> mItems;

	private LayoutInflater mInflater;

	private SecondScreenImageLoader mImageLoader;

	private OnFavoriteClickListener mFavoriteListener;

	public FavoriteSubscriptionsTeamsListAdapter(Context context, List<TeamFavorite> teamsList,
			OnFavoriteClickListener listener) {
		mItems = teamsList;
		// The crest loader is built with the image suffix string resource.
		mImageLoader = new SecondScreenImageLoader(context.getString(R.string.image_sufix));
		mInflater = LayoutInflater.from(context);

		mFavoriteListener = listener;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mItems != null) {
			count = mItems.size();
		}
		return count;
	}

	@Override
	public Object getItem(int pos) {
		Object item = null;
		if (mItems != null) {
			item = mItems.get(pos);
		}
		return item;
	}

	@Override
	public long getItemId(int pos) {
		long id = -1;
		if (mItems != null) {
			// The item id is the team id, not the position, and is -1 when there is no list.
			id = mItems.get(pos).getTeamId();
		}
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_favorite_subscriptions_team, null);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeamFavorite curTeam = mItems.get(position);

		mImageLoader.loadTeamCrest(holder.mTeamCrest, curTeam.getTeamId(),
				SecondScreenImageLoader.ImageQuality.MediumQuality);
		holder.mTeamName.setText(curTeam.getName());

		// The last row hides its separator: with three teams, rows 0 and 1 show it and row 2 hides
		// it.
		holder.mSeparator.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.GONE);

		// Rebound on every bind, because a recycled row may now hold a different team and
		// position.
		holder.setOnFavoriteClickListener(convertView, this, position, curTeam.getTeamId(), mFavoriteListener);

		return convertView;
	}

	/**
	 * Searches linearly by team id and returns the first matching row, or -1 if the id is absent
	 * or there is no list.
	 */
	public int getItemPosition(int id) {
		int teamPos = -1;

		if (mItems != null) {
			int len = mItems.size();
			for (int i = 0; i < len; i++) {
				if (mItems.get(i).getTeamId() == id) {
					teamPos = i;
					break;
				}
			}
		}
		return teamPos;
	}

	public void setData(ArrayList<TeamFavorite> teamsList) {
		mItems.clear();
		mItems.addAll(teamsList);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		private final AsyncImageView mTeamCrest;
		private final TextView mTeamName;
		private final View mSeparator;

		ViewHolder(View view) {
			mTeamCrest = (AsyncImageView) view.findViewById(R.id.team_crest);
			mTeamName = (TextView) view.findViewById(R.id.team_name);
			mSeparator = view.findViewById(R.id.separator);
		}

		/**
		 * The anonymous listener captures this bind's position and team id, and it replaces any
		 * listener already set on the reused row.
		 */
		public void setOnFavoriteClickListener(View v, final FavoriteSubscriptionsTeamsListAdapter adapter,
				final int position, final int teamId, final OnFavoriteClickListener mFavoriteListener) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFavoriteListener.onFavoriteTeamClick(adapter, position, teamId);
				}
			});
		}

		void showSeparator(boolean show) {
			int visibility = (show ? View.VISIBLE : View.GONE);
			mSeparator.setVisibility(visibility);
		}
	}

	/**
	 * Implemented by FavoriteSubscriptionsFragment; childPos receives the team id rather than a
	 * child index.
	 */
	public interface OnFavoriteClickListener {
		void onFavoriteTeamClick(FavoriteSubscriptionsTeamsListAdapter adapter, int groupPos, int childPos);
	}
}
