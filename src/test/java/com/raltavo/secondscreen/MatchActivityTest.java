package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlenex.TestHttp;
import com.imbryk.viewPager.LoopPagerAdapterWrapper;
import com.imbryk.viewPager.LoopViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {
	private LeagueData data;
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();

	@Before
	public void start() throws Exception {
		data = new LeagueData().league().match(GAME);
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertTrue(call(r -> api.sendTeams(context, r)).success);
		SecondScreenDataModel.getInstance().setSplashDone(true);
	}

	@After
	public void stop() {
		data.stop();
	}

	@Test
	public void playingMatchShowsHeaderAndSevenPages() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, MatchActivity.class).putExtra(context.getString(R.string.ARG_SEASON), SEASON)
				.putExtra(context.getString(R.string.ARG_COMPETITION), COMP).putExtra(context.getString(R.string.ARG_MATCH_DAY), MD)
				.putExtra(context.getString(R.string.ARG_MATCH_ID), GAME);
		ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class, intent).setup();
		MatchActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(TestHttp.await(() -> ((TextView) activity.findViewById(R.id.home_team_name)).getText().length() > 0 && !activity.isLoadingShowing()));
		LoopViewPager pager = activity.findViewById(R.id.game_info_pager);
		assertEquals(7, ((LoopPagerAdapterWrapper) pager.getAdapter()).getRealAdapter().getCount());
		assertEquals("1", ((TextView) activity.findViewById(R.id.home_score)).getText().toString());
		controller.pause();
	}
}
