/*
 * Checks that starting the application stores a 16-digit lowercase hex installation id and logs
 * one analytics "First Time Download" event. Calling onCreate again must keep the same id and log
 * no second event.
 */
package com.raltavo.secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltavo.secondscreen.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SecondScreenApplicationTest {

	/**
	 * Only GoogleAnalytics log lines carrying both the Downloads category and the First Time
	 * Download action are counted, so other hits are ignored.
	 */
	private static int downloadEvents() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			if (item.msg.contains("&ec=Downloads") && item.msg.contains("&ea=First Time Download")) n++;
		}
		return n;
	}

	@Test
	public void firstLaunchStoresAnInstallationIdAndSendsTheDownloadEventOnce() {
		SecondScreenApplication app = (SecondScreenApplication) RuntimeEnvironment.getApplication();
		String id = new UserPreferences(app).getInstallationId();
		// Passing id as the message puts the actual value in the failure report.
		assertTrue(id, id.matches("[0-9a-f]{16}"));
		assertEquals(1, downloadEvents());

		// A later launch keeps the id and sends nothing more.
		app.onCreate();
		assertEquals(id, new UserPreferences(app).getInstallationId());
		assertEquals(1, downloadEvents());
	}
}
