/*
 * Feeds a list of seven head-to-head rows, one per match category, each pairing the leading home
 * and away player for that category. setData stores the top-stats and game-state objects, rebuilds
 * a per-row AdapterStat list and asks the list to redraw. getView then binds each row's names,
 * formatted values, portraits and progress rings from that list. getStat maps a row index to its
 * category's player-stat list and getStatName maps it to its label, so both must keep the same
 * index order, and getView's unit formatting relies on rows 5 and 6 being distance and speed.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.MatchTopFiveStats;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.PlayerStat;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.UnitsHelper;
import com.raltavo.secondscreen.view.CircleAsyncImageView;
import com.raltavo.secondscreen.view.CircleProgressBar;

import java.util.ArrayList;

public class PlayerStatsAdapter extends BaseAdapter {

	private Context mContext;
	private MatchTopFiveStats mMatchTopFive;
	private GameState mGameState;
	private final LayoutInflater mInflater;
	/**
	 * Built by buildInternalData with one entry per row, in the same index order as getStat;
	 * replaced as a whole on each rebuild.
	 */
	private ArrayList<AdapterStat>	mAdapterStats;
	/**
	 * Created once with the image suffix string from resources and used for both sides' portraits.
	 */
	private final SecondScreenImageLoader mSecondScreenImageLoader;
	
	public PlayerStatsAdapter(Context context) {
	    mContext = context;
	    mSecondScreenImageLoader = new SecondScreenImageLoader(mContext.getString(R.string.image_sufix));
		mInflater = LayoutInflater.from(mContext);

	}
	
	@Override
	public int getCount() {
		// Seven rows, the number of categories in getStat and getStatName, but only once both data
		// objects are set; otherwise the list is empty.
		return mMatchTopFive != null && mGameState != null ? 7 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole player-stat list for that category, not the AdapterStat row built from
		// it.
		return getStat(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;

		// Child views are inflated and looked up only for a new row; recycled rows carry their
		// ViewHolder in the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_player_stat, parent, false);
			holder.homeStat = (TextView)convertView.findViewById(R.id.home_stat);
			holder.awayStat = (TextView)convertView.findViewById(R.id.away_stat);

			holder.homePlayer = (CircleAsyncImageView)convertView.findViewById(R.id.home_player);
			holder.homeProgress = (CircleProgressBar)convertView.findViewById(R.id.home_progress);
			holder.homeName = (TextView)convertView.findViewById(R.id.home_name);
			
			holder.awayPlayer = (CircleAsyncImageView)convertView.findViewById(R.id.away_player);
			holder.awayProgress = (CircleProgressBar)convertView.findViewById(R.id.away_progress);
			holder.awayName = (TextView)convertView.findViewById(R.id.away_name);
			holder.stat = (TextView)convertView.findViewById(R.id.stat);
			holder.itemDivider = convertView.findViewById(R.id.item_divider);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Binding happens only after a full seven-entry rebuild; otherwise the row is returned as
		// freshly inflated or as last bound.
		if(mAdapterStats != null && mAdapterStats.size() == 7) {
		    AdapterStat adapterStat = mAdapterStats.get(position);
		    
		    // The divider is hidden on the first row so no line sits above the top entry.
		    holder.itemDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		    holder.stat.setText(getStatName(convertView.getResources(), position, convertView.getContext()));
		    
		    // The ring maximum is the sum of both players' values, each truncated to int first:
		    // home 12.7 and away 8.9 give 12 + 8 = 20. A missing side counts as 0, so a lone
		    // player's progress equals the maximum.
		    int totalValue = (int) (adapterStat.getHomePlayerStat() != null ? adapterStat.getHomePlayerStat().getValue().doubleValue() : 0.0) + 
		    								(int) (adapterStat.getAwayPlayerStat() != null ? adapterStat.getAwayPlayerStat().getValue().doubleValue() : 0.0); 
		    
		    if(adapterStat.getHomePlayerStat() != null) {
		        // The name comes from the first team's lineup map keyed by player id; a player not
		        // found in it shows "-".
		        PlayerLineup homePlayerlineup = mGameState.getTeam(0).getPlayerLineupSparseArray().get(adapterStat.getHomePlayerStat().getPlayerId());
		        
		        holder.homeName.setText(homePlayerlineup != null ? homePlayerlineup.getDisplayName() : "-");
		        // Row 5 divides the value by 1000 before distance formatting, so 10500 becomes
		        // 10.5; row 6 passes the raw value to speed formatting; other rows show the value
		        // truncated to int.
		        if(position == 5) {
		            holder.homeStat.setText(UnitsHelper.getFormattedDistance(convertView.getContext() ,(adapterStat.getHomePlayerStat().getValue().doubleValue() / 1000.0)));
		        } else if(position == 6) {
		            holder.homeStat.setText(UnitsHelper.getFormattedSpeed(convertView.getContext(), adapterStat.getHomePlayerStat().getValue().doubleValue()));
		        } else {
		            holder.homeStat.setText(String.valueOf(adapterStat.getHomePlayerStat().getValue().intValue()));
		        }
		        holder.homeProgress.setVisibility(View.VISIBLE);
		        holder.homeProgress.setMax(totalValue);
		        holder.homeProgress.setProgress(adapterStat.getHomePlayerStat().getValue().intValue());
		        
		        // When loadPlayerPortrait returns false, the default player drawable is set
		        // instead.
		        if(!mSecondScreenImageLoader.loadPlayerPortrait(holder.homePlayer, adapterStat.getHomePlayerStat().getTeamId(), adapterStat.getHomePhoto())) {
					holder.homePlayer.setImageDrawable(mContext.getResources().getDrawable(R.drawable.player_default_image));
				}
				holder.homePlayer.setVisibility(View.VISIBLE);
		        
		    } else {
		        // No home player for this category: the name is cleared, "-" is shown and the
		        // portrait and ring are hidden, so a recycled row keeps nothing from its earlier
		        // position.
		        holder.homeName.setText("");
		        holder.homeStat.setText("-");
		        holder.homePlayer.setVisibility(View.INVISIBLE);
		        holder.homeProgress.setVisibility(View.INVISIBLE);
		    }
		    
		    if(adapterStat.getAwayPlayerStat() != null) {
		        // Mirrors the home side, using the second team's lineup map and the same shared
		        // ring maximum.
		        PlayerLineup awayPlayerlineup = mGameState.getTeam(1).getPlayerLineupSparseArray().get(adapterStat.getAwayPlayerStat().getPlayerId());
		        
		        holder.awayName.setText(awayPlayerlineup != null ? awayPlayerlineup.getDisplayName() : "-");
                if(position == 5) {
                    holder.awayStat.setText(UnitsHelper.getFormattedDistance(convertView.getContext() ,(adapterStat.getAwayPlayerStat().getValue().doubleValue() / 1000.0)));
                } else if(position == 6) {
                    holder.awayStat.setText(UnitsHelper.getFormattedSpeed(convertView.getContext(), adapterStat.getAwayPlayerStat().getValue().doubleValue()));
                } else {
                    holder.awayStat.setText(String.valueOf(adapterStat.getAwayPlayerStat().getValue().intValue()));
                }
		        holder.awayProgress.setVisibility(View.VISIBLE);
		        holder.awayProgress.setMax(totalValue);
		        holder.awayProgress.setProgress(adapterStat.getAwayPlayerStat().getValue().intValue());
		        
				if(!mSecondScreenImageLoader.loadPlayerPortrait(holder.awayPlayer, adapterStat.getAwayPlayerStat().getTeamId(),  adapterStat.getAwayPhoto())) {
		            holder.awayPlayer.setImageDrawable(mContext.getResources().getDrawable(R.drawable.player_default_image));
		        }
		        holder.awayPlayer.setVisibility(View.VISIBLE);
		        
		    } else {
                // Same reset as the home side, needed because rows are reused.
                holder.awayName.setText("");
                holder.awayStat.setText("-");
                holder.awayPlayer.setVisibility(View.INVISIBLE);
                holder.awayProgress.setVisibility(View.INVISIBLE);
		    }
		}
		
		return convertView;
	}


	/**
	 * The rebuild must come before notifyDataSetChanged, since getView reads mAdapterStats when
	 * the list redraws.
	 */
	public void setData(MatchTopFiveStats matchTopFive, GameState gameState) {
	    mMatchTopFive = matchTopFive;
	    mGameState = gameState;
	    buildInternalData();
		notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds only when both inputs are set; otherwise the previous list stays, though getCount
	 * then reports zero rows.
	 */
	private void buildInternalData() {
	    if(mMatchTopFive != null && mGameState != null) {
	        // These ids split each category's stats between the two sides; a stat whose team
	        // matches neither is skipped.
	        int homeTeamId = mGameState.getHome().getTeamId();
	        int awayTeamId = mGameState.getAway().getTeamId();
	        
	        mAdapterStats = new ArrayList<PlayerStatsAdapter.AdapterStat>();
	        for (int i = 0; i < 7; i++) {
	            ArrayList<PlayerStat> playerStat = getStat(i);
	            AdapterStat adapterStat = new AdapterStat();
	            for (PlayerStat stat : playerStat) {
	                if(stat.getTeamId() == homeTeamId) {
	                    // Only the first stat for each team, in list order, is kept; later entries
	                    // for the same team are ignored.
	                    if(adapterStat.getHomePlayerStat() == null) {
	                        adapterStat.setHomePlayerStat(stat);
		                    adapterStat.setHomeTeamName(mGameState.getHome().getName().getShortName());
		                    // Name and photo come from a linear scan of the home lineup for a
		                    // matching player id; if none matches, both stay null.
		                    for(PlayerLineup pl : mGameState.getHome().getPlayerLineup()) {
		                        if(stat.getPlayerId() == pl.getId()) {
		                            adapterStat.setHomeDisplayName(pl.getDisplayName());
		                            adapterStat.setHomePhoto(pl.getPhoto());
		                            break;
		                        }
		                    }
	                    }
	                } else if(stat.getTeamId() == awayTeamId) {
	                    // Same first-wins rule for the away side, looking names and photos up in
	                    // the away lineup.
	                    if(adapterStat.getAwayPlayerStat() == null) {
	                        adapterStat.setAwayPlayerStat(stat);
	                        adapterStat.setAwayTeamName(mGameState.getAway().getName().getShortName());
	                        for(PlayerLineup pl : mGameState.getAway().getPlayerLineup()) {
	                            if(stat.getPlayerId() == pl.getId()) {
	                                adapterStat.setAwayDisplayName(pl.getDisplayName());
	                                adapterStat.setAwayPhoto(pl.getPhoto());
	                                break;
	                            }
	                        }
	                    }
	                }
	            }
	            
	            mAdapterStats.add(adapterStat);
	        }
	    }
	}
	
	/**
	 * Maps a row index to its category list; an index outside 0 to 6 returns null. This order must
	 * match getStatName and the distance and speed handling in getView.
	 */
	private ArrayList<PlayerStat> getStat(int index) {
		ArrayList<PlayerStat> stat = null;
		
		switch (index) {
			case 0:
				stat = mMatchTopFive.getTotalScoringAtt();
                break;
			case 1:
				stat = mMatchTopFive.getAccuratePass();
				break;

			case 2:
				stat = mMatchTopFive.getTotalAttAssist();
				break;

			case 3:
				stat = mMatchTopFive.getAerialWon();
				break;

			case 4:
				stat = mMatchTopFive.getWonTackle();
				break;				

			case 5:
				stat = mMatchTopFive.getDistance();
				break;				

			case 6:
				stat = mMatchTopFive.getSpeed();
				break;				
		}
		
		return stat;
	}

	/**
	 * Rows 0 to 4 are labelled from string resources and rows 5 and 6 from UnitsHelper with the
	 * given context; any other index gives an empty string.
	 */
	private String getStatName(Resources res, int index, Context context) {
		String statName = "";
		
		switch (index) {
			case 0:
				statName = res.getString(R.string.kAVDTopRematador);
				break;
			case 1:
				statName = res.getString(R.string.kAVDTopPasesCompletados);
				break;

			case 2:
				statName = res.getString(R.string.kAVDTopAsistente);
				break;

			case 3:
				statName = res.getString(R.string.kAVDTopDuelosAereosGanados);
				break;

			case 4:
				statName = res.getString(R.string.kAVDTopTacklesGanados);
				break;				

			case 5:
				statName = UnitsHelper.getDistanceCovered(context);
				break;				

			case 6:
				statName = UnitsHelper.getMaxSpeed(context, true);
				break;				
		}
		
		return statName;
	}

	/**
	 * Caches the child views of one row; stored in the row's tag so recycled rows skip the
	 * lookups.
	 */
	private class ViewHolder {
		TextView homeStat;
		AsyncImageView homePlayer;
		TextView homeName;
		
		TextView awayStat;
		AsyncImageView awayPlayer;
		TextView awayName;
		
		CircleProgressBar homeProgress;
		CircleProgressBar awayProgress;
		TextView stat;
		View itemDivider;
	}
	
	/**
	 * One row's pairing, built once per setData: each side's stat plus its player name, photo and
	 * short team name. A side stays all-null when that team has no stat in the category.
	 */
	private static class AdapterStat {
	    private PlayerStat mHomePlayerStat;
	    private String mHomeDisplayName;
	    private String mHomePhoto;
	    private String mHomeTeamName;

	    private PlayerStat mAwayPlayerStat;
	    private String mAwayDisplayName;
	    private String mAwayPhoto;
	    private String mAwayTeamName;
	    
        public PlayerStat getHomePlayerStat() {
            return mHomePlayerStat;
        }
        public void setHomePlayerStat(PlayerStat homePlayerStat) {
            mHomePlayerStat = homePlayerStat;
        }
        public String getHomeDisplayName() {
            return mHomeDisplayName;
        }
        public void setHomeDisplayName(String homeDisplayName) {
            mHomeDisplayName = homeDisplayName;
        }
        public String getHomeTeamName() {
            return mHomeTeamName;
        }
        public void setHomeTeamName(String homeTeamName) {
            mHomeTeamName = homeTeamName;
        }
        public PlayerStat getAwayPlayerStat() {
            return mAwayPlayerStat;
        }
        public void setAwayPlayerStat(PlayerStat awayPlayerStat) {
            mAwayPlayerStat = awayPlayerStat;
        }
        public String getAwayDisplayName() {
            return mAwayDisplayName;
        }
        public void setAwayDisplayName(String awayDisplayName) {
            mAwayDisplayName = awayDisplayName;
        }
        public String getAwayTeamName() {
            return mAwayTeamName;
        }
        public void setAwayTeamName(String awayTeamName) {
            mAwayTeamName = awayTeamName;
        }
        public String getHomePhoto() {
            return mHomePhoto;
        }
        public void setHomePhoto(String homePhoto) {
            mHomePhoto = homePhoto;
        }
        public String getAwayPhoto() {
            return mAwayPhoto;
        }
        public void setAwayPhoto(String awayPhoto) {
            mAwayPhoto = awayPhoto;
        }	  
	    
	}
}
