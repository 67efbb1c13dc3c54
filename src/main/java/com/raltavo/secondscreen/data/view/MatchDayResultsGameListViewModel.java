/*
 * Turns a list of games into flat rows for the match-day results adapter, placing header rows
 * between the game rows. process walks the games in their given order and compares each one with
 * the previous game. It adds a day header (type 0) whenever the calendar day changes and, when
 * separators are enabled, a matchday header (type 2) whenever the matchday number changes; game
 * rows use type 1.
 */
package com.raltavo.secondscreen.data.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.raltavo.secondscreen.MatchDayResultsAdapter;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.utils.DateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchDayResultsGameListViewModel implements MatchDayResultsAdapter.MatchDayResultsListViewModel {

    private static final String DEBUG_TAG = MatchDayResultsGameListViewModel.class.getSimpleName();
    private final List<Game> mGames;
    private final SimpleDateFormat mMatchHourFormat;
    private SimpleDateFormat mDayFormat;
    private boolean mShowMatchdaysSeparators = false;

    public MatchDayResultsGameListViewModel(Context c, List<Game> games) {
        this.mMatchHourFormat = new SimpleDateFormat("HH:mm", Locale.US);
        this.mGames = games;
        // The day format is the resource pattern, a space, then the system date pattern from
        // DateHelper, always in US locale.
        this.mDayFormat = new SimpleDateFormat(c.getString(R.string.DATE_FORMAT_DASH) + " " + DateHelper.getSystemDateFormat(c), Locale.US);
    }

    /**
     * Separators stay off unless this constructor enables them.
     */
    public MatchDayResultsGameListViewModel(FragmentActivity activity, ArrayList<Game> games, boolean showMatchdaysSeparators) {
        this(activity, games);
        mShowMatchdaysSeparators = showMatchdaysSeparators;
    }


    /**
     * Example with separators on and games on day A matchday 3, day A matchday 3, then day B
     * matchday 4: separator, header, game, game, separator, header, game. Games must arrive
     * grouped by day and by matchday, since each one is compared only with the previous game.
     */
    @Override
    public List<MatchDayResultsAdapter.MatchDayResultsViewModel> process() {

        final List<MatchDayResultsAdapter.MatchDayResultsViewModel> data = new ArrayList<MatchDayResultsAdapter.MatchDayResultsViewModel>();

        // -1 marks that no game has been seen yet, since real DAY_OF_YEAR values start at 1.
        int lastGameDay = -1;

        int lastMatchDay = -1;

        for (final Game game : mGames) {

            final Calendar calendar = Calendar.getInstance();

            final Date matchDate = game.getGameDate();
            calendar.setTime(matchDate);

            if(mShowMatchdaysSeparators && game.getMatchDay() != lastMatchDay){
                data.add(new MatchDayResultsDateHeaderViewModel(matchDate, mDayFormat, game.getMatchDay(), 2, game.getSeason(), game.getCompetition()));
            }

            // the first game always gets a date header
            if (lastGameDay == -1) {
                MatchDayResultsAdapter.MatchDayResultsHeaderViewModel headerViewModel = new MatchDayResultsDateHeaderViewModel(matchDate, mDayFormat, game.getMatchDay(), 0, game.getSeason(), game.getCompetition());
                data.add(headerViewModel);
                lastGameDay = calendar.get(Calendar.DAY_OF_YEAR);

            } else {
                // here we have a game that might not be today. Add a delimiter
                final int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
                if (currentDay != lastGameDay) {
                    MatchDayResultsAdapter.MatchDayResultsHeaderViewModel headerViewModel = new MatchDayResultsDateHeaderViewModel(matchDate, mDayFormat, game.getMatchDay(), 0, game.getSeason(), game.getCompetition());
                    data.add(headerViewModel);
                    lastGameDay = currentDay;
                }
            }
            data.add(new MatchDayResultsGameMatchViewModel(game, mMatchHourFormat, 1));
            lastMatchDay = game.getMatchDay();
        }

        return data;

    }
}
