/*
 * Backs a results list whose rows are date headers, match-day separators and match rows, each
 * choosing its own layout by the type code the row's view model returns. setData replaces the rows
 * with the output of a list view model's process(), clears the match-day position cache and
 * refreshes the list. getView inflates a layout once per recycled view, keeps its child views in a
 * ViewHolder tag, and rebinds each match row on every call. The radio, competition, virtual-arena
 * and match-day data come from the SecondScreenDataModel singleton. getCurrentMatchItem and
 * getMatchDayItemPosition turn the same row list into scroll positions.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.view.PrimaryActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchDayResultsAdapter extends ResultsFragment.ResultsFragmentAdapter {

  /**
   * Maps a match day to the index of its match-day separator in mData. It is null until
   * getMatchDayItemPosition first builds it, and setData sets it back to null so the map never
   * outlives the rows it indexes.
   */
  private SparseIntArray mMatchDaysPositions = null;

  /**
   * These codes are the values the view models return from getType, and getView uses them to pick
   * a layout and holder fields.
   */
  public static final int TYPE_MATCHDAY_SEPARATOR = 2;

  public static final int TYPE_ITEM = 1;

  public static final int TYPE_SEPARATOR = 0;

  /**
   * Works out to 3. ListView needs every view type to lie between 0 and getViewTypeCount() - 1, so
   * the count is one more than the largest code.
   */
  public static final int TYPE_MAX_COUNT = TYPE_MATCHDAY_SEPARATOR + 1;

  private final SecondScreenImageLoader mImageLoader;

  private final LayoutInflater mInflater;

  private final boolean mShowMatchDay;

  /**
   * The adapter holds the activity only weakly, so it does not keep a finished activity in memory.
   * Each use goes through get().
   */
  private final WeakReference<PrimaryActivity> mActivity;

  private boolean mShowCompetitionLogo;

  public MatchDayResultsAdapter(PrimaryActivity activity, boolean showMatchDay) {
    // Delegates to the three-argument constructor with the competition logo hidden.
    this(activity, showMatchDay, false);
  }

  public MatchDayResultsAdapter(PrimaryActivity activity, boolean showMatchDay, boolean showCompetitionLogo) {
    mActivity = new WeakReference<PrimaryActivity>(activity);

    // The loader is given the suffix string resource, which it uses when loading crests and logos.
    mImageLoader = new SecondScreenImageLoader(activity.getString(R.string.image_sufix));
    mInflater = LayoutInflater.from(activity);
    mShowMatchDay = showMatchDay;
    mShowCompetitionLogo = showCompetitionLogo;
  }

	@Override
	public int getCount() {
		// Before setData runs, mData is null and the list reports no rows.
		return (mData == null ? 0 : mData.size());
	}

	@Override
	public Object getItem(int position) {
		return (mData == null ? null : mData.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

  @Override
  public int getItemViewType(int position) {
    // Unlike getCount, this assumes mData is set. ListView only asks for positions below
    // getCount(), so mData is already set when this runs.
    return mData.get(position).getType();
  }

  @Override
  public int getViewTypeCount() {
    return TYPE_MAX_COUNT;
  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
    MatchDayResultsViewModel item = mData.get(position);
    // A recycled convertView always has the same view type as this position, because
    // getItemViewType drives the recycling. Its tagged holder therefore has the fields this type
    // needs, and the fields of other types stay null.
    if (convertView == null) {
      if (item.getType() == TYPE_ITEM) {
         convertView = mInflater.inflate(R.layout.list_item_match_result,parent, false);
      } else if (item.getType() == TYPE_MATCHDAY_SEPARATOR) {
        convertView = mInflater.inflate(R.layout.list_item_matchday_separator,parent, false);
      } else {
        convertView = mInflater.inflate(R.layout.list_item_day_header,parent, false);
      }
      holder = new ViewHolder(convertView, item.getType());
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    switch (item.getType()) {
      case TYPE_ITEM:
        MatchDayResultsMatchViewModel matchViewModel = (MatchDayResultsMatchViewModel) item;
        if (mShowCompetitionLogo) {
          holder.competition_logo.setVisibility(View.VISIBLE);
          mImageLoader.loadCompetition(holder.competition_logo, matchViewModel.getCompetition(), SecondScreenImageLoader.ImageQuality.MediumQuality);
        } else {
          holder.competition_logo.setVisibility(View.GONE);
        }

        mImageLoader.loadTeamCrest(holder.homeBadge, matchViewModel.getHomeTeamId(), SecondScreenImageLoader.ImageQuality.MediumQuality);
        mImageLoader.loadTeamCrest(holder.awayBadge, matchViewModel.getAwayTeamId(), SecondScreenImageLoader.ImageQuality.MediumQuality);

        holder.homeName.setText(matchViewModel.getHomeTeamName());
        holder.homeScore.setText(matchViewModel.getHomeTeamScore());
        holder.homeGoals.setText(matchViewModel.getHomeTeamScorers(convertView.getContext()));
        holder.awayName.setText(matchViewModel.getAwayTeamName());
        holder.awayScore.setText(matchViewModel.getAwayTeamScore());
        holder.awayGoals.setText(matchViewModel.getAwayTeamScorers
            (convertView.getContext()));

        // These resets run on every bind because a recycled row still carries the visibility,
        // style and background set for the match it showed before.
        holder.sinPrevia.setVisibility(View.GONE);
        holder.matchTime.setVisibility(View.INVISIBLE);
        holder.dash.setVisibility(View.INVISIBLE);
        holder.matchStatus.setVisibility(View.VISIBLE);
        holder.matchStatus.setTextAppearance(convertView.getContext(), R.style.MatchItemStatus);
        holder.weather.setVisibility(View.VISIBLE);
        holder.aggregateLayout.setVisibility(View.GONE);

        Context c = convertView.getContext();
        convertView.setBackgroundColor(c.getResources().getColor(android.R.color.transparent));
        Resources res = c.getResources();
        // The background starts transparent. It turns white for any competition whose id is
        // neither of the two configured integer resources, and the TBC, postponed and no-preview
        // cases below can also turn it white.
        if (!(matchViewModel.getCompetition() == res.getInteger(R.integer.competition_liga_bbva) || matchViewModel.getCompetition() == res.getInteger(R.integer.competition_liga_adelante))) {
          convertView.setBackgroundColor(c.getResources().getColor(android.R.color.white));
          Log.d("MatchDayResultsAdapter", "is competition different than bbva and adelante");
        }

        // Pre-match rows show the weather and then, in order of priority, TBC text, postponed
        // text, or the kick-off hour. Example: a match that is not TBC, not postponed and not
        // pre-lineup, with period "PreMatch", shows only the hour. With any other period it also
        // shows sinPrevia on white. A pre-lineup match shows the hour and nothing else.
        if (matchViewModel.isPreMatch()) {
          updateWeather(holder, matchViewModel);
          if (matchViewModel.getTBC()) {
            holder.matchStatus.setText(convertView.getResources().getString(R.string.kPAToBeConfirmed));
            convertView.setBackgroundColor(res.getColor(android.R.color.white));
          } else {
            if (matchViewModel.isPosponed()) {
              holder.matchStatus.setText(convertView.getResources().getString(R.string.kPAPostponed));
              convertView.setBackgroundColor(res.getColor(android.R.color.white));
            } else {
              if (matchViewModel.isPreLineup()) {
              } else {
                if (matchViewModel.getPeriod().equals("PreMatch")) {
                } else {
                  holder.sinPrevia.setVisibility(View.VISIBLE);
                  convertView.setBackgroundColor(res.getColor(android.R.color.white));
                }
              }
              holder.matchStatus.setVisibility(View.INVISIBLE);
              holder.matchTime.setVisibility(View.VISIBLE);
              holder.matchTime.setText(matchViewModel.getMatchHour(convertView.getContext()));
            }
          }
        } else {
          // Once the match has started, "FullTime" hides the weather and status and shows the
          // dash. "HalfTime" shows the half-time string. Any other period shows the running time
          // from getMatchTime in the MatchItemStatusTime style.
          if (matchViewModel.getPeriod().equals("FullTime")) {
            holder.weather.setVisibility(View.INVISIBLE);
            holder.matchStatus.setVisibility(View.INVISIBLE);
            holder.dash.setVisibility(View.VISIBLE);
          } else {
            updateWeather(holder, matchViewModel);
            if (matchViewModel.getPeriod().equals("HalfTime")) {
              holder.matchStatus.setText(convertView.getResources().getString(R.string.kPAIPhoneHalfTime));
            } else {
              holder.matchStatus.setText(matchViewModel.getMatchTime(convertView.getContext()));
              holder.matchStatus.setTextAppearance(convertView.getContext(), R.style.MatchItemStatusTime);
            }
          }
        }

        // The icon is hidden first, so a recycled row never keeps a mic from an earlier match.
        holder.micIcon.setVisibility(View.GONE);
        // Show the mic icon when a radio stream exists for this match
        if (!matchViewModel.getPeriod().equals("FullTime")) {
          // A full-time match skips the lookup. Otherwise this scans the radio streams in order
          // and stops at the first stream whose match id equals this game's id.
          ArrayList<Radio> radios = SecondScreenDataModel.getInstance().getRadioStreams();

          for (Radio radio : radios) {
            int matchId = matchViewModel.getGameId();
            if (radio.getMatchId() == matchId) {
              holder.micIcon.setVisibility(View.VISIBLE);
              break;
            }
          }
        }

        // The divider stays visible only when the next row is a match-day separator, or when this
        // is the last row. Example: if row 6 is TYPE_MATCHDAY_SEPARATOR, row 5 keeps its divider.
        // If row 6 is a match or a date header, row 5's divider is hidden.
        holder.separator.setVisibility(View.VISIBLE);
        int currPosition = position+1;
        if(currPosition < mData.size()) {
          int itemTypeAfter = getItemViewType(currPosition);
          if (itemTypeAfter == TYPE_SEPARATOR) {
            holder.separator.setVisibility(View.GONE);
          } else if (itemTypeAfter != TYPE_MATCHDAY_SEPARATOR) {
            holder.separator.setVisibility(View.GONE);
          }
        }

        SecondScreenDataModel dataModel = SecondScreenDataModel.getInstance();
        Competition competition = dataModel.getCompetitionsSparseArray().get(matchViewModel.getCompetition());
        // Fresh listeners are attached on each bind so that a recycled row's buttons act on the
        // match now shown. All three buttons get the same kind of listener.
        holder.virtualArenaButton.setOnClickListener(new VirtualArenaClickListener(mActivity.get(), matchViewModel, true));
        holder.watchFreeButton.setOnClickListener(new VirtualArenaClickListener(mActivity.get(), matchViewModel, true));
        holder.rightsNotAvailableButton.setOnClickListener(new VirtualArenaClickListener(mActivity.get(), matchViewModel, true));

        // State 0 hides all three buttons, 1 shows only the rights-not-available button, and 2
        // shows either watch-free or virtual arena. Any other value leaves the visibility
        // unchanged, whatever the recycled row had.
        switch (dataModel.getVirtualArenaState(mActivity.get(), matchViewModel.getGameId())) {
          case 0:
            holder.virtualArenaButton.setVisibility(View.GONE);
            holder.watchFreeButton.setVisibility(View.GONE);
            holder.rightsNotAvailableButton.setVisibility(View.GONE);
            break;
          case 1:
            holder.virtualArenaButton.setVisibility(View.GONE);
            holder.watchFreeButton.setVisibility(View.GONE);
            holder.rightsNotAvailableButton.setVisibility(View.VISIBLE);
            break;
          case 2:
            // Free-access match without a purchased season: show the watch-free button
            if (matchViewModel.isPremiumFreeAccess() && !mActivity.get().isFullSeasonPurchased()) {
              holder.virtualArenaButton.setVisibility(View.GONE);
              holder.watchFreeButton.setVisibility(View.VISIBLE);
              holder.rightsNotAvailableButton.setVisibility(View.GONE);
            } else {
              holder.virtualArenaButton.setVisibility(View.VISIBLE);
              holder.watchFreeButton.setVisibility(View.GONE);
              holder.rightsNotAvailableButton.setVisibility(View.GONE);
            }
            break;
        }

        // check that the match day for this game is not after the current match day
        String matchType = matchViewModel.getMatchType();
        int currentMatchDay = dataModel.getCurrentMatchDay(matchViewModel.getSeason(), matchViewModel.getCompetition());
        // A current match day of -1 counts as "not in the future". Example: with current match day
        // 10, a game on match day 11 gets false, and a game on match day 10 or any day when the
        // value is -1 gets true.
        boolean isNotAFutureMatchDay = currentMatchDay == -1 || matchViewModel.getMatchDay() <= currentMatchDay;

        // The aggregate shows only for the two second-leg match types, only when the match day is
        // not in the future, and only when both aggregate scores differ from -1. Example:
        // aggregates 3 and 2 give the text "( 3 - 2 )".
        if (matchType != null && (matchType.equals("2nd Leg")|| matchType.equals("2nd Leg Away Goal")) && isNotAFutureMatchDay && matchViewModel.getHomeTeamAggregateScore() != -1 && matchViewModel.getAwayTeamAggregateScore() != -1) {
          holder.aggregateLayout.setVisibility(View.VISIBLE);
          holder.scoreAggregate.setText("( " + matchViewModel.getHomeTeamAggregateScore() + " - " + matchViewModel.getAwayTeamAggregateScore() + " )");
        }

        // A null or empty channel array hides the label. Otherwise the names are joined with " /
        // ", so {"A", "B", "C"} becomes "A / B / C" with no separator at the end.
        String [] tvChannels = matchViewModel.getTVChannels();
        if (tvChannels == null || tvChannels.length == 0) {
          holder.tvChannels.setVisibility(View.GONE);
        } else {
          String tvChannelsText = "";
          for (int i = 0; i < tvChannels.length; i++) {
            tvChannelsText += tvChannels[i];
            if (i < tvChannels.length - 1) {
              tvChannelsText += " / ";
            }
          }
          holder.tvChannels.setText(tvChannelsText);
          holder.tvChannels.setVisibility(View.VISIBLE);
        }
        break;
      case TYPE_SEPARATOR:
        // A date-header row shows the formatted match date. When match days are enabled, title2
        // shows the match day put into the format string resource with Locale.US, so the digits do
        // not depend on the device locale.
        MatchDayResultsHeaderViewModel headerViewModel = (MatchDayResultsHeaderViewModel) item;
        holder.title.setText(headerViewModel.getFormattedMatchDate(convertView.getContext()));
        if (mShowMatchDay) {
          holder.title2.setText(String.format(Locale.US, mActivity.get().getString(R.string.kIPhoneJornadaNumber), headerViewModel.getMatchDay()));
        }
        break;
      case TYPE_MATCHDAY_SEPARATOR:
        // A match-day separator asks the data model for the round type of this season, competition
        // and match day. Game.getRoundTypeName then turns the match day and round type into the
        // title text.
        headerViewModel = (MatchDayResultsHeaderViewModel)item;
        int competitionId = headerViewModel.getCompetition();
        int season = headerViewModel.getSeason();
        int matchDay = headerViewModel.getMatchDay();
        int roundType = SecondScreenDataModel.getInstance().getMatchDayRoundType(season, competitionId, matchDay);
        String roundTypeName = Game.getRoundTypeName(parent.getContext(), matchDay, roundType);
        holder.title.setText(roundTypeName);
        break;
      default:
        break;
    }
		return convertView;
	}

  /**
   * Each weather code from 1 to 7 selects the drawable named in its case. Any other code makes the
   * icon INVISIBLE, so it keeps its space in the layout.
   */
  private void updateWeather(ViewHolder holder, MatchDayResultsMatchViewModel matchViewModel) {
    switch(matchViewModel.getWeather()) {
      case 1: {
        holder.weather.setImageResource(R.drawable.weather_white_sun);
        holder.weather.setVisibility(View.VISIBLE);
      } break;
      case 6: {
        holder.weather.setImageResource(R.drawable.weather_white_moon);
        holder.weather.setVisibility(View.VISIBLE);
      } break;
      case 3: {
        holder.weather.setImageResource(R.drawable.weather_white_sun_cloud);
        holder.weather.setVisibility(View.VISIBLE);
      } break;
      case 4: {
        holder.weather.setImageResource(R.drawable.weather_white_rain);
        holder.weather.setVisibility(View.VISIBLE);
      } break;
      case 7: {
        holder.weather.setImageResource(R.drawable.weather_white_storm);
        holder.weather.setVisibility(View.VISIBLE);
      } break;
      case 5: {
        holder.weather.setImageResource(R.drawable.weather_white_fog);
        holder.weather.setVisibility(View.VISIBLE);
      } break;
      case 2: {
        holder.weather.setImageResource(R.drawable.weather_white_snow);
        holder.weather.setVisibility(View.VISIBLE);
      } break;
      default: {
        holder.weather.setVisibility(View.INVISIBLE);
      }
    }
  }

	/**
	 * Looks up only the child views of the layout for its item type. For example, a separator
	 * holder has just title, or title and title2, and its match-row fields stay null.
	 */
	private class ViewHolder {
    TextView title;
    TextView title2;

    AsyncImageView competition_logo;
    TextView homeName;
    TextView homeGoals;
    TextView homeScore;
    TextView scoreAggregate;
    AsyncImageView homeBadge;

    ImageView weather;
    View virtualArenaButton;
    View watchFreeButton;
    View rightsNotAvailableButton;

    TextView matchStatus;
    TextView matchTime;
    TextView sinPrevia;
    View dash;

    TextView awayName;
    TextView awayGoals;
    TextView awayScore;
    AsyncImageView awayBadge;

    View aggregateLayout;
    TextView tvChannels;

    ImageView micIcon;

    View separator;

    ViewHolder(View v, int itemType) {
      switch (itemType) {
        case TYPE_SEPARATOR:
          title = (TextView) v.findViewById(R.id.title);
          title2 = (TextView) v.findViewById(R.id.title2);
          // title2 is only ever made visible here, and only when match days are shown. Otherwise
          // its visibility is whatever the layout declares.
          if (mShowMatchDay) {
            title2.setVisibility(View.VISIBLE);
          }
          break;
        case TYPE_MATCHDAY_SEPARATOR:
          title = (TextView) v.findViewById(R.id.textView_matchDay);
          break;
        case TYPE_ITEM:
          competition_logo = (AsyncImageView)v.findViewById(R.id.competition_logo);
          homeName = (TextView) v.findViewById(R.id.home_name);
          homeGoals =  (TextView) v.findViewById(R.id.home_goals);
          homeScore = (TextView) v.findViewById(R.id.home_score);
          scoreAggregate = (TextView) v.findViewById(R.id.score_aggregate);
          homeBadge = (AsyncImageView) v.findViewById(R.id.home_badge);

          weather = (ImageView) v.findViewById(R.id.weather);
          virtualArenaButton = v.findViewById(R.id.virtual_arena_button_layout);
          watchFreeButton = v.findViewById(R.id.watch_free_button);
          rightsNotAvailableButton = v.findViewById(R.id.virtual_arena_not_available_button_layout);

          matchStatus = (TextView) v.findViewById(R.id.match_status);
          matchTime = (TextView) v.findViewById(R.id.match_time);
          sinPrevia = (TextView) v.findViewById(R.id.sin_previa);
          dash = v.findViewById(R.id.dash);

          awayName = (TextView) v.findViewById(R.id.away_name);
          awayGoals = (TextView) v.findViewById(R.id.away_goals);
          awayScore = (TextView) v.findViewById(R.id.away_score);
          awayBadge = (AsyncImageView) v.findViewById(R.id.away_badge);
          aggregateLayout = v.findViewById(R.id.aggregate_layout);
          tvChannels = (TextView) v.findViewById(R.id.tv_channels);

          micIcon = (ImageView) v.findViewById(R.id.radio_mic);

          separator = v.findViewById(R.id.separator);
          break;
        }
      }
	}

  /**
   * getType must return one of TYPE_SEPARATOR, TYPE_ITEM or TYPE_MATCHDAY_SEPARATOR. getView casts
   * each row to the matching sub-interface by that code.
   */
  public static interface MatchDayResultsViewModel {
    int getMatchDay();
    int getType();
    String getFormattedMatchDate(Context context);
    Date getRawMatchDate();
  }

  /**
   * getView compares getPeriod with "PreMatch", "FullTime" and "HalfTime", and treats an aggregate
   * score of -1 as having no aggregate.
   */
  public static interface MatchDayResultsMatchViewModel extends MatchDayResultsViewModel {
    String getHomeTeamName();
    String getAwayTeamName();
    int getHomeTeamId();
    int getAwayTeamId();
    String getHomeTeamScore();
    String getAwayTeamScore();
    String getHomeTeamScorers(Context context);
    String getAwayTeamScorers(Context context);
    boolean isPreMatch();
    String getMatchTime(Context context);
    String getMatchHour(Context context);
    int getWeather();
    int getCompetition();
    boolean isFullTime();
    int getGameId();
    String getMatchType();
    String getPeriod();
    String getResultType();
    boolean getRightsAvailable();
    boolean getTBC();
    boolean isPosponed();
    boolean isPreLineup();
    boolean isLive();
    boolean isPremiumFreeAccess();
    int getHomeTeamAggregateScore();
    int getAwayTeamAggregateScore();
    int getSeason();
    String[] getTVChannels();
  }

  /**
   * Serves both date-header rows and match-day separator rows. The competition and season identify
   * the round type for a separator.
   */
  public static interface MatchDayResultsHeaderViewModel extends MatchDayResultsViewModel {
    String getMatchDate();
    int getCompetition();
    int getSeason();
  }

  /**
   * process() builds the flat, ordered list of rows that the adapter shows as is.
   */
  public static interface MatchDayResultsListViewModel {
    List<MatchDayResultsViewModel> process();
  }

  /**
   * This is null until setData runs. getCount and getItem allow that, but the other methods that
   * read it do not.
   */
  private List<MatchDayResultsViewModel> mData;

  @Override
  public void setData(MatchDayResultsListViewModel listViewModel) {
    // The rows are replaced before the cache is cleared and the list is notified, so any position
    // lookup that follows rebuilds its map from the new rows.
    mData = listViewModel.process();
    mMatchDaysPositions = null;
    notifyDataSetChanged();
  }

  @Override
  public int getCurrentMatchItem(boolean fromTeam) {
    int currPosition = 0;
    boolean isLastMatchDay = false;
    for(int i = 0; i<mData.size(); i++) {
      MatchDayResultsViewModel item = mData.get(i);
      if(item.getType() == TYPE_ITEM) {
        MatchDayResultsMatchViewModel matchItem = (MatchDayResultsMatchViewModel)item;
        if(!matchItem.isFullTime()) {
            currPosition = i;
            if(isLastMatchDay && currPosition > 0) {
              currPosition--;
            }
            return currPosition;
        }
        // Only a match row clears the flag. A match-day separator leaves it as it is, so a date
        // header followed by a match-day separator still counts.
        isLastMatchDay = false;
      } else if(item.getType() == TYPE_SEPARATOR) {
        isLastMatchDay = true;
      }
    }
    if(fromTeam) {
      currPosition = mData.size();
    }
    return currPosition;
  }


  public int getMatchDayItemPosition(int matchDay) {
    // The map is built from mData on the first call after setData and reused on later calls. If a
    // match day appears twice, the later index wins.
    if (mMatchDaysPositions == null) {
      mMatchDaysPositions = new SparseIntArray();

      int len = mData.size();
      for (int i = 0; i < len; i++) {
        MatchDayResultsAdapter.MatchDayResultsViewModel game = mData.get(i);
        if (game.getType() == TYPE_MATCHDAY_SEPARATOR) {
          int currMatchDay = game.getMatchDay();
          mMatchDaysPositions.put(currMatchDay, i);
        }
      }
    }

    // SparseIntArray.get returns 0 for a missing key, so an unknown match day is treated as a
    // separator at index 0. Example: if the separator for match day 3 sits at index 7, the result
    // is 8, which is the first row after it.
    int matchDayItemPosition = mMatchDaysPositions.get(matchDay) + 1;
    // No item after the match day separator: return the separator itself
    if (mData.size() <= matchDayItemPosition) {
      matchDayItemPosition = mMatchDaysPositions.get(matchDay);
    }
    return matchDayItemPosition;
  }
}
