/*
 * Tests AlertActivity's handling of the com.raltavo.secondscreen.alert broadcast. Sent from this
 * app's own context with a type, message and URL, it shows a dialog whose neutral button opens the
 * URL. Sent from another installed package, it shows nothing. Dialogs are read through
 * ShadowAlertDialog, and the main looper is idled after each send or click so queued delivery and
 * button handling run.
 */
package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.raltavo.secondscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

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
		// Sent through a PendingIntent with request code 1 and no flags, from the activity's
		// context.
		PendingIntent.getBroadcast(activity, 1, push, 0).send();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tickets on sale", shadowOf(dialog).getMessage());
		// The neutral button, not the positive one, leads to the URL.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/tickets", opened.getDataString());
	}

	@Test
	public void anotherAppsAlertBroadcastIsNotShown() throws Exception {
		AlertActivity activity = Robolectric.setupActivity(AlertActivity.class);
		// Robolectric hands manifest receivers the sender's context: the screen's own receiver alone is checked here.
		for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			if (receiver.broadcastReceiver instanceof AlertActivity.PushReceiver) {
				// Only PushReceiver instances are removed; other registered receivers stay.
				activity.getApplication().unregisterReceiver(receiver.broadcastReceiver);
			}
		}
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// Installed so that createPackageContext can return a context for this package name.
		shadowOf(activity.getPackageManager()).installPackage(other);
		Intent push = new Intent("com.raltavo.secondscreen.alert");
		// This broadcast carries only a message, with no type or URL.
		push.putExtra(activity.getString(R.string.ARG_GCM_MESSAGE), "Tickets on sale");
		activity.createPackageContext(other.packageName, 0).sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();

		// Null means no dialog was shown during this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
