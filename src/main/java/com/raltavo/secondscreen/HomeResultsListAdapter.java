/*
 * Binds a flat list of match-day rows, day headers and matches, produced by
 * MatchDayResultsListViewModel.process(), to list item views. setData replaces the rows and
 * refreshes the list. getView inflates one of two layouts by row type, caches its child views in a
 * ViewHolder, and then fills in header dates or match teams, scores, crests and status.
 * getCurrentMatchItem scans the same rows to find where the list should scroll. Team names come
 * from the shared SecondScreenDataModel team map for the match's competition.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.MatchDayResultsAdapter.MatchDayResultsHeaderViewModel;
import com.raltavo.secondscreen.MatchDayResultsAdapter.MatchDayResultsListViewModel;
import com.raltavo.secondscreen.MatchDayResultsAdapter.MatchDayResultsMatchViewModel;
import com.raltavo.secondscreen.MatchDayResultsAdapter.MatchDayResultsViewModel;
import com.raltavo.secondscreen.ResultsFragment.ResultsFragmentAdapter;
import com.raltavo.secondscreen.data.Team;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeResultsListAdapter extends ResultsFragmentAdapter {

	private final WeakReference<PrimaryActivity> mActivity;
	
	private final SecondScreenImageLoader mImageLoader;
	
	private final LayoutInflater mInflater;

	private final boolean mShowMatchDay;
	
	/**
	 * Null until setData runs. getCount and getItem treat null as empty, while the other methods
	 * expect it to be set.
	 */
	private List<MatchDayResultsViewModel> mData;
	
	public HomeResultsListAdapter(PrimaryActivity activity, boolean showMatchDay) {
		mActivity = new WeakReference<PrimaryActivity>(activity);
		mImageLoader = new SecondScreenImageLoader(activity.getString(R.string.image_sufix));
		mInflater = LayoutInflater.from(activity);
		mShowMatchDay = showMatchDay;
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row type values returned by MatchDayResultsViewModel.getType(). The switches in getView and
	 * ViewHolder use the literals 0 and 1 for the same two types, so the constants and literals
	 * must stay in step.
	 */
	public static final int TYPE_SEPARATOR = 0;
	
	public static final int TYPE_ITEM = 1;
	
	/**
	 * With two view types, ListView recycles a header view only for a header row and a match view
	 * only for a match row. This keeps the holder's found children matching the row being bound.
	 */
	public static final int TYPE_MAX_COUNT = TYPE_ITEM + 1;

	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getType();
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		
		final MatchDayResultsViewModel item = mData.get(position);
		
		// A new view gets the layout for its row type and a holder that finds only that layout's
		// children. A recycled view keeps the holder that was set on it when it was created.
		if (convertView == null) {
			
			if (item.getType() == TYPE_ITEM) {

				convertView = mInflater.inflate(R.layout.list_item_home_match_result, parent, false);
				
			}
			else {
				convertView = mInflater.inflate(R.layout.list_item_day_header, parent, false);
			}
			
			holder = new ViewHolder(convertView, item.getType());
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (item.getType()) {
		
			case 0:
				MatchDayResultsHeaderViewModel headerViewModel = (MatchDayResultsHeaderViewModel)item;
				holder.title.setText(headerViewModel.getFormattedMatchDate(convertView.getContext()));
			
				// The second title is written only when match days are shown; in that case the
				// holder has already made it visible.
				if (mShowMatchDay)
					holder.title2.setText(String.format(mActivity.get().getString(R.string.kIPhoneJornadaNumber), headerViewModel.getMatchDay()));
				
				break;
			case 1:
	
				final MatchDayResultsMatchViewModel matchViewModel = (MatchDayResultsMatchViewModel)item;
				
				mImageLoader.loadTeamCrest(holder.homeBadge, matchViewModel.getHomeTeamId(), SecondScreenImageLoader.ImageQuality.MediumQuality);
				mImageLoader.loadTeamCrest(holder.awayBadge, matchViewModel.getAwayTeamId(), SecondScreenImageLoader.ImageQuality.MediumQuality);

				// Names and scores stay blank while the competition's team map is not loaded. The
				// crests above are requested from the team ids alone.
				SparseArray<Team> teams = SecondScreenDataModel.getInstance().getTeamsMap(matchViewModel.getCompetition());
				
				if (teams == null) {
					holder.homeName.setText("");
					holder.homeScore.setText("");
					holder.awayName.setText("");
					holder.awayScore.setText("");
				}
				else {
					Team homeTeam = teams.get(matchViewModel.getHomeTeamId());
					Team awayTeam = teams.get(matchViewModel.getAwayTeamId());
					
					holder.homeName.setText(homeTeam.getShortName());
					holder.homeScore.setText(matchViewModel.getHomeTeamScore());
					holder.awayName.setText(awayTeam.getShortName());
					holder.awayScore.setText(matchViewModel.getAwayTeamScore());
				}
				
				// Every status widget and the background are reset first, because the view may be
				// recycled from a row in another state. The branches below change only what
				// differs from this default of the status shown in its normal style.
				holder.sinPrevia.setVisibility(View.GONE);
				holder.matchTime.setVisibility(View.INVISIBLE);
				holder.dash.setVisibility(View.INVISIBLE);
				holder.matchStatus.setVisibility(View.VISIBLE);
				holder.matchStatus.setTextAppearance(convertView.getContext(), R.style.MatchItemStatus);
				Context c = convertView.getContext();
				convertView.setBackgroundColor(c.getResources().getColor(android.R.color.transparent));
				
				// Pre-match rows show the kick-off hour instead of the status, unless getTBC() is
				// true, in which case the default status view stays. A white background and the
				// sin_previa label are added when isPreLineup() is false and the period is not
				// "PreMatch".
				if (matchViewModel.isPreMatch()) {
					if (!matchViewModel.getTBC()) {
						
						if (!matchViewModel.isPreLineup() && !matchViewModel.getPeriod().equals("PreMatch")) {
							holder.sinPrevia.setVisibility(View.VISIBLE);
							convertView.setBackgroundColor(c.getResources().getColor(android.R.color.white));
						}
						
						holder.matchStatus.setVisibility(View.INVISIBLE);
						
						holder.matchTime.setVisibility(View.VISIBLE);
						holder.matchTime.setText(matchViewModel.getMatchHour(convertView.getContext()));
					}
					
				}
				else if (matchViewModel.getPeriod().equals("FullTime")) {
					// Finished matches hide the status text and show the dash between the scores.
					holder.matchStatus.setVisibility(View.INVISIBLE);
					holder.dash.setVisibility(View.VISIBLE);
				}
				else if (matchViewModel.getPeriod().equals("HalfTime")) {
					holder.matchStatus.setText(convertView.getResources().getString(R.string.kPAIPhoneHalfTime));
				}
				else {
					// Any other period is treated as in play: the match time goes in the status
					// view with its own time style.
					holder.matchStatus.setText(matchViewModel.getMatchTime(convertView.getContext()));
					holder.matchStatus.setTextAppearance(convertView.getContext(), R.style.MatchItemStatusTime);
				}
				
				break;
		}
		
		return convertView;

	}
	
	@Override
	public void setData(MatchDayResultsListViewModel listViewModel) {
		// process() flattens the list view model into the header and match rows that every other
		// method indexes.
		mData = listViewModel.process();
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		
		TextView title;
		TextView title2;
		TextView homeName;
		TextView homeScore;
		AsyncImageView homeBadge;
		TextView matchStatus;
		TextView matchTime;
		TextView sinPrevia;
		View dash;
		TextView awayName;
		TextView awayScore;
		AsyncImageView awayBadge;
		
		ViewHolder(View view, int type) {
			switch (type) {
				case 0:
					title = (TextView)view.findViewById(R.id.title);
					title2 = (TextView)view.findViewById(R.id.title2);
					if (mShowMatchDay)
						title2.setVisibility(View.VISIBLE);
					break;
				case 1:
					homeName = (TextView)view.findViewById(R.id.home_name);
					homeScore = (TextView)view.findViewById(R.id.home_score);
					homeBadge = (AsyncImageView)view.findViewById(R.id.home_badge);
					matchStatus = (TextView)view.findViewById(R.id.match_status);
					matchTime = (TextView)view.findViewById(R.id.match_time);
					sinPrevia = (TextView)view.findViewById(R.id.sin_previa);
					dash = view.findViewById(R.id.dash);
					awayName = (TextView)view.findViewById(R.id.away_name);
					awayScore = (TextView)view.findViewById(R.id.away_score);
					awayBadge = (AsyncImageView)view.findViewById(R.id.away_badge);
					break;
			}
		}
		
	}

	/**
	 * Returns the index of the first match row not yet at full time, skipping headers. For
	 * example, rows header, full-time match, live match give 2. If there is no such match, it
	 * returns the row count when fromTeam is true and 0 otherwise.
	 */
	@Override
	public int getCurrentMatchItem(boolean fromTeam) {

		for (int i = 0; i < mData.size(); ++i) {
			MatchDayResultsViewModel data = mData.get(i);
			if (data.getType() == TYPE_ITEM) {
				MatchDayResultsMatchViewModel matchView = (MatchDayResultsMatchViewModel)data;
				if (!matchView.isFullTime()) {
					return i;
				}
			
			}
		}
		
		return fromTeam ? mData.size() : 0;
	}
	
}
