/*
 * Builds rows for one team's past games from its standings, shown from the highest key down, with
 * a matchday-and-date header whenever the calendar day changes. The games come from a SparseArray
 * keyed by int. Each game becomes a stats row of type 1, placed under headers of type 0.
 */
package com.raltavo.secondscreen.data.view;

import android.content.Context;
import android.util.SparseArray;

import com.raltavo.secondscreen.MatchDayResultsAdapter;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.TeamStandings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchDayResultsMatchStatsListViewModel implements MatchDayResultsAdapter.MatchDayResultsListViewModel {

    private final TeamStandings mTeamStandings;
    private final int mTeamId;
    private SimpleDateFormat mDayFormat;

    public MatchDayResultsMatchStatsListViewModel(Context c, TeamStandings teamStandings, int teamId) {
        this.mTeamStandings = teamStandings;
        this.mTeamId = teamId;
        // Headers use only the slash date pattern from resources, with no time part, in US locale.
        this.mDayFormat = new SimpleDateFormat(c.getString(R.string.DATE_FORMAT_SLASH), Locale.US);
    }

    @Override
    public List<MatchDayResultsAdapter.MatchDayResultsViewModel> process() {

        final List<MatchDayResultsAdapter.MatchDayResultsViewModel> data = new ArrayList<MatchDayResultsAdapter.MatchDayResultsViewModel>();
        SparseArray<Game> gameStandings = mTeamStandings.getGameStandings();
        int lastGameDay = -1;

        // Walks keys from the array's size down to 1 and reads each with get(key), so keys are
        // expected to run from 1 to size. With 3 games it reads keys 3, 2 and 1, in that order.
        for (int i = gameStandings.size(); i > 0; i--) {

            final Game game = gameStandings.get(i);
            final Calendar calendar = Calendar.getInstance();
            final Date matchDate = game.getGameDate();
            calendar.setTime(matchDate);

            // the first game always gets a date header
            if (lastGameDay == -1) {
                MatchDayResultsAdapter.MatchDayResultsHeaderViewModel headerViewModel = new MatchDayResultsMatchDayDateHeaderViewModel(game, mDayFormat, game.getMatchDay(), 0, game.getSeason(), game.getCompetition());
                data.add(headerViewModel);
                // DAY_OF_YEAR is compared only with the previous header's day, so a header appears
                // each time consecutive games fall on different days.
                lastGameDay = calendar.get(Calendar.DAY_OF_YEAR);

            } else {
                // here we have a game that might not be today. Add a delimiter
                final int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
                if (currentDay != lastGameDay) {
                    MatchDayResultsAdapter.MatchDayResultsHeaderViewModel headerViewModel = new MatchDayResultsMatchDayDateHeaderViewModel(game, mDayFormat, game.getMatchDay(), 0, game.getSeason(), game.getCompetition());
                    data.add(headerViewModel);
                    lastGameDay = currentDay;
                }
            }

            data.add(new MatchDayResultsMatchStatsViewModel(game, 1));
        }

        return data;

    }
}
