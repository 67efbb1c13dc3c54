/*
 * Checks that screens nothing in the app starts still come up: each is built through Robolectric's
 * full lifecycle, then must not be finishing and must have a content view. The test screens need
 * the league fixture and the splash sync first, so that test starts the fixture and stops it in a
 * finally block.
 */
package com.raltavo.secondscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that nothing starts but the code declares: each opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class DeclaredScreensTest {

	private static void assertOpens(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		// A screen that calls finish() during setup would be reported here under its simple name.
		assertFalse(screen.getSimpleName(), activity.isFinishing());
		assertNotNull(screen.getSimpleName(), shadowOf(activity).getContentView());
	}

	@Test
	public void playersAndMediaOpen() {
		assertOpens(PlayersActivity.class);
		assertOpens(MediaActivity.class);
	}

	@Test
	public void testScreensOpenInTheFrameAfterTheSync() throws Exception {
		LeagueData data = SplashActivityTest.league();
		try {
			SecondScreenDataModel.getInstance().setSplashDone(false);
			SplashActivityTest.firstScreen();
			assertOpens(TestActivity.class);
			assertOpens(TestCardActivity.class);
		} finally {
			data.stop();
		}
	}
}
