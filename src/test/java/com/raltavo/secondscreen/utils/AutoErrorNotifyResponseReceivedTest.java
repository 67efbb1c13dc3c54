/*
 * Checks that two live requests whose callbacks leave their failures unhandled raise a single
 * retry dialog, and that its positive button retries both. Request counts failures, returns false
 * and resends itself in onRetry. The test clears pending retries and the stored live games first,
 * so the live games seen at the end come from the retried requests.
 */
package com.raltavo.secondscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.LeagueData;
import com.raltavo.secondscreen.SecondScreenDataModel;
import com.raltavo.secondscreen.SecondScreenServerInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A failed request that its callback did not handle asks the user to retry, once for all failed requests. */
@RunWith(RobolectricTestRunner.class)
public class AutoErrorNotifyResponseReceivedTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private LeagueData data;
	private int failures;
	private int retries;

	@After
	public void stop() {
		data.stop();
	}

	private class Request extends AutoErrorNotifyResponseReceived {
		Request() {
			super(context, "Live");
		}

		@Override
		public boolean autoErrorResponseReceived(boolean success, Throwable error, Object parsedData) {
			// Counts only failed responses; returning false leaves each failure to the shared
			// retry handling.
			failures += success ? 0 : 1;
			return false;
		}

		@Override
		public void onRetry() {
			retries++;
			SecondScreenServerInterface.getInstance().sendLive(context, this);
		}
	}

	@Test
	public void unhandledFailuresShareOneRetryDialog() throws Exception {
		data = new LeagueData();
		// Clears retries left over from other tests, so the pending state starts empty.
		AutoErrorNotifyResponseReceived.resetPendingRetries();
		SecondScreenDataModel.getInstance().setLiveGames(null);
		SecondScreenServerInterface.getInstance().sendLive(context, new Request());
		SecondScreenServerInterface.getInstance().sendLive(context, new Request());
		assertTrue(TestHttp.await(() -> failures == 2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Two failures but one dialog: the second failure joins the dialog the first one opened.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

		data.league();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The single click runs onRetry on both requests, so retries reaches 2.
		assertTrue(TestHttp.await(() -> retries == 2));
		assertTrue(TestHttp.await(() -> SecondScreenDataModel.getInstance().getLiveGames() != null));
	}
}
