/*
 * Checks that MatchActivity, opened on a match marked ended with video highlights, uses the
 * ended-match adapter, opens on its videos page and moves to the statistics page through goToPage.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.imbryk.viewPager.LoopPagerAdapterWrapper;
import com.imbryk.viewPager.LoopViewPager;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.data.VideoHighlights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MatchActivity's looping pager: the pages of the game's period, and a page reached by its number. */
@RunWith(RobolectricTestRunner.class)
public class MatchActivityPagerTest {

    @Test
    public void endedMatchOpensOnTheHighlightsAndPagesAreReachedByNumber() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
        // The server answers only the setup, live and matchday requests and is stopped in finally,
        // before the activity is built from the data model those calls filled.
        LeagueData data = new LeagueData().league();
        try {
            assertTrue(call(r -> api.sendSetup(c, r)).success);
            assertTrue(call(r -> api.sendLive(c, r)).success);
            assertTrue(call(r -> api.sendMatchDayInfo(c, SEASON, COMP, MD, r)).success);
        } finally {
            data.stop();
        }
        Game game = SecondScreenDataModel.getInstance().getMatchDay(SEASON, COMP, MD).get(GAME);
        // Period and highlights are set on the cached game directly, so the fixture's second-half
        // game reads as ended with highlights.
        game.setPeriod("FullTime");
        game.setVideoHighlights(new VideoHighlights());
        SecondScreenDataModel.getInstance().setSplashDone(true);

        Intent intent = new Intent(c, MatchActivity.class).putExtra(c.getString(R.string.ARG_SEASON), SEASON)
                .putExtra(c.getString(R.string.ARG_COMPETITION), COMP).putExtra(c.getString(R.string.ARG_MATCH_DAY), MD)
                .putExtra(c.getString(R.string.ARG_MATCH_ID), GAME);
        MatchActivity activity = Robolectric.buildActivity(MatchActivity.class, intent).create().get();

        LoopViewPager pager = (LoopViewPager) activity.findViewById(R.id.game_info_pager);
        LoopPagerAdapterWrapper adapter = (LoopPagerAdapterWrapper) pager.getAdapter();
        assertTrue(adapter.getRealAdapter() instanceof EndedMatchPagerAdapter);
        // The loop pager reports wrapped positions; toRealPosition maps the current one back to an
        // index among the 7 real pages.
        assertEquals(EndedMatchPagerAdapter.PAGE_VIDEOS, LoopViewPager.toRealPosition(pager.getCurrentItem(), 7));

        // Page 2 is expected to be the statistics page, which is checked through its title string.
        activity.goToPage(2);
        assertEquals(c.getString(R.string.kPAStatistics), adapter.getPageTitle(pager.getCurrentItem()));
    }
}
