/*
 * Base list adapter that compares two players' index stats side by side, with home at index 0 and
 * away at index 1 of mIndexPlayers. getView inflates or reuses a comparator row and delegates to a
 * subclass's updateView. updateView picks the values for that row and passes them to
 * drawIndexStat, which sets the texts and the pair of progress bars. setData supplies the players
 * and whether each was available in the match day. It must run before any row is drawn, because
 * drawIndexStat reads the availability array.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltavo.secondscreen.data.IndexPlayer;

public abstract class IndexBaseStatsAdapter extends BaseAdapter {
	
	protected IndexPlayer[] mIndexPlayers = new IndexPlayer[2];
	
	protected LayoutInflater mInflater;

	/**
	 * Two flags in the same home, away order as mIndexPlayers. An unavailable player shows "-" and
	 * gets zero bar weight.
	 */
	private boolean[] mPlayersAvailableInMatchDay;
	
	public IndexBaseStatsAdapter(Context c) {
		mInflater = LayoutInflater.from(c);
	}
	
	/**
	 * Rows carry no item object; subclasses draw from mIndexPlayers by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.list_item_index_players_comparator_stat, parent, false);
			
			holder.indexPlayersComparatorHomeStat = (TextView)convertView.findViewById(R.id.index_players_comparator_home_stat);
			holder.indexPlayersComparatorAwayStat = (TextView)convertView.findViewById(R.id.index_players_comparator_away_stat);
			holder.indexPlayersComparatorTitleStat = (TextView)convertView.findViewById(R.id.index_players_comparator_title_stat);
			holder.indexPlayersComparatorHomeProgress = (ProgressBar)convertView.findViewById(R.id.index_players_comparator_home_progress);
			holder.indexPlayersComparatorAwayProgress = (ProgressBar)convertView.findViewById(R.id.index_players_comparator_away_progress);
			holder.indexPlayersComparatorHomeMci = (TextView)convertView.findViewById(R.id.index_players_comparator_home_mci);
			holder.indexPlayersComparatorAwayMci = (TextView)convertView.findViewById(R.id.index_players_comparator_away_mci);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		updateView(position, holder);
		
		return convertView;
	}

	protected abstract void updateView(int position, ViewHolder holder);
	

	protected class ViewHolder {

		TextView indexPlayersComparatorHomeStat;
		TextView indexPlayersComparatorAwayStat;
		TextView indexPlayersComparatorTitleStat;
		ProgressBar indexPlayersComparatorHomeProgress;
		ProgressBar indexPlayersComparatorAwayProgress;
		TextView indexPlayersComparatorHomeMci;
		TextView indexPlayersComparatorAwayMci;
		
	}

	/**
	 * A value of -1 means that side has no data and leaves its text empty. The position shows as a
	 * plain number. The total shows with the MCI label before the number for home and after it for
	 * away.
	 */
	protected void drawIndexStat(String title, int homePos, int awayPos, int homeTotal, int awayTotal, ViewHolder holder) {

		Context context = mInflater.getContext();
		
		holder.indexPlayersComparatorTitleStat.setText(title);
		
		if (homePos != -1) {
			String s = mPlayersAvailableInMatchDay[0] ? String.valueOf(homePos) : "-" ;
			holder.indexPlayersComparatorHomeStat.setText(s);
		}
		else {
			holder.indexPlayersComparatorHomeStat.setText("");
		}
		
		if (awayPos != -1) {
			String s = mPlayersAvailableInMatchDay[1] ? String.valueOf(awayPos) : "-" ;
			holder.indexPlayersComparatorAwayStat.setText(s);
		}
		else {
			holder.indexPlayersComparatorAwayStat.setText("");
		}
		
		if (homeTotal != -1) {
			String s = mPlayersAvailableInMatchDay[0] ? context.getString(R.string.kIphoneIndexMCI) + " " + String.valueOf(homeTotal) : "-";
			holder.indexPlayersComparatorHomeMci.setText(s);
		}
		else {
			holder.indexPlayersComparatorHomeMci.setText("");
		}
		
		if (awayTotal != -1) {
			String s = mPlayersAvailableInMatchDay[1] ? String.valueOf(awayTotal) + " " + context.getString(R.string.kIphoneIndexMCI) : "-";
			
			holder.indexPlayersComparatorAwayMci.setText(s);
		}
		else {
			holder.indexPlayersComparatorAwayMci.setText("");
		}
		
		// Two zero totals would make a zero maximum, so both bars are drawn half full instead.
		if (homeTotal == 0 && awayTotal == 0) {
			holder.indexPlayersComparatorHomeProgress.setMax(100);
			holder.indexPlayersComparatorHomeProgress.setProgress(50);
			holder.indexPlayersComparatorAwayProgress.setMax(100);
			holder.indexPlayersComparatorAwayProgress.setProgress(50);
		}
		else {
			// Each weight is the total times 100, or 0 when the player was unavailable, and the
			// maximum is their sum. Each bar is raised to at least 5% of that maximum so a small
			// side still shows. For example, totals 2 and 98 give weights 200 and 9800 and a
			// maximum of 10000, and the home bar is raised from 200 to 500.
			int homeWeight = homeTotal * (mPlayersAvailableInMatchDay[0] ? 100 : 0);
			int awayWeight = awayTotal * (mPlayersAvailableInMatchDay[1] ? 100 : 0);
			
			double maxValue = homeWeight + awayWeight;
			
			holder.indexPlayersComparatorHomeProgress.setMax((int)maxValue);
			holder.indexPlayersComparatorHomeProgress.setProgress((int)(homeWeight < 0.05 * maxValue ? 0.05 * maxValue : homeWeight));
			
			holder.indexPlayersComparatorAwayProgress.setMax((int)maxValue);
			holder.indexPlayersComparatorAwayProgress.setProgress((int)(awayWeight < 0.05 * maxValue ? 0.05 * maxValue : awayWeight));
			
		}
		
	}
	
	
	public void setData(boolean[] playersAvailableInMatchDay, IndexPlayer[] indexPlayers) {
		mPlayersAvailableInMatchDay = playersAvailableInMatchDay;
		mIndexPlayers = indexPlayers;
		notifyDataSetChanged();
	}
	
}
