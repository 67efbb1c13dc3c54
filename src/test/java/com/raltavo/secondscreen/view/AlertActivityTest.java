package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.raltavo.secondscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

	@Test
	public void openedGenericPushShowsItsMessageAndOpensItsUrl() throws Exception {
		AlertActivity activity = Robolectric.setupActivity(AlertActivity.class);
		// The broadcast as GcmBroadcastReceiver's generic notification sends it when tapped.
		Intent push = new Intent("com.raltavo.secondscreen.alert");
		push.putExtra(activity.getString(R.string.ARG_GCM_TYPE), 1);
		push.putExtra(activity.getString(R.string.ARG_GCM_MESSAGE), "Tickets on sale");
		push.putExtra(activity.getString(R.string.ARG_GCM_URL), "http://127.0.0.1/tickets");
		PendingIntent.getBroadcast(activity, 1, push, 0).send();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tickets on sale", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/tickets", opened.getDataString());
	}
}
