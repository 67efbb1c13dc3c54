/*
 * Lists live games, filling each row's MatchHeaderView from a Game: exactly one of the virtual
 * arena, watch-free or no-rights buttons, venue weather, start time or match clock, crests, names,
 * scores, TV channels, and a radio icon when a radio stream's match id equals the game id. setData
 * replaces the list and view holders are reused through view tags. A tap on a row's virtual arena
 * button is forwarded as an item click with that row's position, so the MatchLiveItemClickListener
 * reads the Game back through getItem.
 */
package com.raltavo.secondscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.data.StandingPosition;
import com.raltavo.secondscreen.data.Venue;
import com.raltavo.secondscreen.utils.DateHelper;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.MatchHeaderView;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MatchLiveAdapter extends BaseAdapter {

    private final SecondScreenImageLoader mImageLoader;
    private final LayoutInflater mInflater;

    private final MatchLiveItemClickListener mOnVirtualArenaClickListener;
	private final PrimaryActivity mActivity;
    private List<Game> mGames;

    // PUBLIC SECTION

    public MatchLiveAdapter(PrimaryActivity act,
            MatchLiveItemClickListener listener) {

        // One image loader, built with a suffix string resource, is shared by every row holder for
        // the crests.
        mImageLoader = new SecondScreenImageLoader(act.getString(R.string.image_sufix));
        mInflater = LayoutInflater.from(act);

        mOnVirtualArenaClickListener = listener;
        mActivity = act;
    }

    @Override
    public int getCount() {
        // Before setData, or after it with null, the list shows no rows.
        return mGames == null ? 0 : mGames.size();
    }

    @Override
    public Object getItem(int position) {
        return mGames == null ? null : mGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Game game = mGames.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_match_live, null, false);
            holder = new ViewHolder(convertView, mImageLoader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.update(game);
        // Rebound on every call because a recycled row may now stand for a different position.
        holder.setOnClickListener((AdapterView<?>) parent, mOnVirtualArenaClickListener, position);
        // Reset first because a recycled row may still show the previous game's icon, then the
        // loop turns it on for the first radio stream whose match id matches.
        holder.showRadioIcon(false);
        
        ArrayList<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreams();
    	for (Radio radio : radios) {
    		if(radio.getMatchId() == game.getGameId()) {
    			holder.showRadioIcon(true);
    			break;
    		} 
    	}

        return convertView;
    }

    public void setData(List<Game> games) {
        mGames = games;
        notifyDataSetChanged();
    }


    // PRIVATE SECTION

    private class ViewHolder {

        private final MatchHeaderView mMatchItemView;
        private final SecondScreenImageLoader mImageLoader;


        ViewHolder(View v, SecondScreenImageLoader imageLoader) {
            mMatchItemView = (MatchHeaderView) v.findViewById(R.id.live_match_list_item);
            mImageLoader = imageLoader;
        }

        /**
         * Forwards virtual arena button clicks to the given listener.
         */
        void setOnClickListener(final AdapterView<?> l,
                                final MatchLiveItemClickListener listener,
                                final int position) {
            // Turns the button click into an item click that passes the list, the tapped button,
            // the position and getItemId(position), which equals the position.
            mMatchItemView.setOnVirtualArenaClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With a null listener the tap does nothing.
                            if (listener != null) {
                                listener.onItemClick(l, view, position, getItemId(position));
                            }
                        }
                    });
        }



        void update(Game game) {
            // show or hide virtual arena and watch free button
            if(game.getRightsAvailable()
                    && SecondScreenDataModel.getInstance().
                            getCompetitionsSparseArray().get(game.getCompetition()).isVirtualArena()) {
                // NOTE: show watch free button for free matches when user has no full season purchase
                if (game.isPremiumFreeAccess() && !mActivity.isFullSeasonPurchased()) {
                    mMatchItemView.showVirtualArenaButton(false);
                    mMatchItemView.showWatchFreeButton(true);
                    mMatchItemView.showNoRightsAvailableButton(false);
                } else {
                    mMatchItemView.showVirtualArenaButton(true);
                    mMatchItemView.showWatchFreeButton(false);
                    mMatchItemView.showNoRightsAvailableButton(false);
                }
            } else {
                mMatchItemView.showVirtualArenaButton(false);
                mMatchItemView.showWatchFreeButton(false);
                mMatchItemView.showNoRightsAvailableButton(true);
            }

            // Without a venue the weather is hidden and set to Venue.UNDEFINED.
            Venue venue = game.getVenue();
            if(venue!=null) {
                mMatchItemView.showVenueWeather(venue.getWeather(),true);
            } else {
                mMatchItemView.showVenueWeather(Venue.UNDEFINED,false);
            }


            mMatchItemView.showScore();

            // update match status and time
            if (game.getPeriod().equals("PreMatch")) {
                mMatchItemView.showStartTime();
                mMatchItemView.setStartTime(DateHelper.computeTime(mActivity,game.getGameDate()));
            } else if (game.getPeriod().equals("HalfTime")) {
                mMatchItemView.setMatchStatus(mActivity.getResources().getString(R.string.kPAIPhoneHalfTime), android.R.color.white);
            } else {
                String extraTime =  game.getMatchTime() > 90 ?
                    String.format(Locale.US, "+%d\'",  game.getMatchTime()-90) : "";
                final String str = String.format(Locale.US, "%d\'%s",
                            Math.min(game.getMatchTime(),90), extraTime);
                mMatchItemView.setMatchStatus(str, R.color.match_status_green);
            }

            mMatchItemView.setHomeTeamCrest(mImageLoader, game.getHomeTeam().getTeamId());
            mMatchItemView.setAwayTeamCrest(mImageLoader, game.getAwayTeam().getTeamId());

            // update team names and scores
            mMatchItemView.setHomeTeamName(game.getHomeTeam().getShortName());
            mMatchItemView.setAwayTeamName(game.getAwayTeam().getShortName());
            mMatchItemView.setHomeTeamScore(game.getHomeTeam().getScore());
            mMatchItemView.setAwayTeamScore(game.getAwayTeam().getScore());

            // NOTE ranking not used for live game data
            mMatchItemView.showHomeTeamRanking(false);
            mMatchItemView.showAwayTeamRanking(false);
            
            mMatchItemView.showTVChannels(game.getTVChannels());
        }

        void showRadioIcon(boolean show) {
            mMatchItemView.showRadioMicIcon(show);
        }

        /**
         * Shows or hides team rankings and sets its value.
         */
        
        void updateRanking(String method, StandingPosition standingPosition) {
            boolean show = standingPosition != null;
            try {
                mMatchItemView.showHomeTeamRanking(show);
                mMatchItemView.showAwayTeamRanking(show);
                if(show) {
                    getClass().getMethod(method).
                            invoke(standingPosition.getPosition(), standingPosition.getStartDayPosition());
                }
            } catch (Exception e) {
                Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
            }


        }
    }

}
