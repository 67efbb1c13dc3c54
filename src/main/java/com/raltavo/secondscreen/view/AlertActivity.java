package com.raltavo.secondscreen.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SecondScreenApplication;
import com.raltavo.secondscreen.SplashActivity;
import com.raltavo.secondscreen.utils.DialogUtils;

/**
 * Base of the app's screens. While one is in the foreground it shows the generic pushes the user
 * opens: GcmBroadcastReceiver's notification sends them as the "com.raltavo.secondscreen.alert"
 * broadcast. With none in front, PushReceiver opens the app for them. Both take the broadcast only
 * from senders holding the app's signature permission "com.raltavo.secondscreen.permission.ALERT".
 */
public class AlertActivity extends FragmentActivity {

	/**
	 * The manifest's receiver of the alert broadcast. With none of the app's screens in front, it
	 * starts SplashActivity with the push's extras, and Home shows the message.
	 */
	public static class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!(((SecondScreenApplication) context.getApplicationContext()).getCurrentActivity() instanceof AlertActivity)) {
				context.startActivity(new Intent(context, SplashActivity.class).putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}

	private final BroadcastReceiver mAlertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showGenericPush(intent.getIntExtra(getString(R.string.ARG_GCM_TYPE), 0),
					intent.getStringExtra(getString(R.string.ARG_GCM_MESSAGE)),
					intent.getStringExtra(getString(R.string.ARG_GCM_URL)));
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mAlertReceiver, new IntentFilter("com.raltavo.secondscreen.alert"), "com.raltavo.secondscreen.permission.ALERT", null);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mAlertReceiver);
		super.onPause();
	}

	/**
	 * Shows the push's message; a push with a URL also offers to open it.
	 */
	public void showGenericPush(int type, String message, final String url) {
		AlertDialog.Builder dialog = DialogUtils.createPositiveButtonDialog(this, getString(R.string.app_name), message, getString(R.string.kOk), null);
		if (url != null && url.length() > 0) {
			dialog.setNeutralButton(getString(R.string.kIPhoneHomeMasInfo), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
		dialog.show();
	}
}
