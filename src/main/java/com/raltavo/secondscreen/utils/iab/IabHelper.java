/*
 * Wraps a PlayBillingService that startSetup creates. mService doubles as the set-up flag:
 * checkSetup reads it and dispose clears it. The query, purchase and consume calls get their
 * answers from the service before returning, then post the listener through a main-looper Handler.
 * The purchase flow is split in two. launchPurchaseFlow stores the request code and listener, and
 * handleActivityResult later matches the activity result against them, parses the receipt into a
 * Purchase and calls that listener directly.
 */
package com.raltavo.secondscreen.utils.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of the store's in-app billing service. Every call but startSetup needs a
 * finished setup and throws IllegalStateException before it or after dispose. The async calls
 * answer on the main thread, after they return.
 */
public class IabHelper {

	/**
	 * Response codes: 0 is success, and the negative ones are set by this class in its own failure
	 * paths.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private final Context mContext;
	/**
	 * Posting here makes every listener run later, on the main thread, whatever thread made the
	 * call.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlayBillingService mService;
	/**
	 * Only one purchase flow is tracked at a time; a new launchPurchaseFlow replaces the stored
	 * code and listener.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The key would check the store's signature on receipts. The app leaves receipts to its server
	 * (sendSetPurchase), so the key is not used here.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		// Holding the application context keeps the helper from tying up the caller's activity.
		mContext = context.getApplicationContext();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Setup always reports success once the service object exists.
		mService = new PlayBillingService(mContext);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Details are asked for the owned items and moreSkus, only when querySkuDetails is true.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		PlayBillingService service = checkSetup();
		// Filled here before the post, so the listener gets a finished inventory.
		final Inventory inventory = new Inventory();
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
		try {
			List<String> skus = new ArrayList<String>();
			// Every owned purchase is also queued for details, so with querySkuDetails the owned
			// items get prices without being listed in moreSkus.
			for (String json : service.getPurchases()) {
				Purchase purchase = new Purchase(json);
				inventory.addPurchase(purchase);
				skus.add(purchase.getSku());
			}
			if (querySkuDetails) {
				if (moreSkus != null) {
					// An SKU both owned and in moreSkus is asked for twice; Inventory keeps one
					// entry for it.
					skus.addAll(moreSkus);
				}
				for (String json : service.getSkuDetails(skus)) {
					inventory.addSkuDetails(new SkuDetails(json));
				}
			}
		} catch (JSONException e) {
			// The inventory still goes to the listener, holding whatever was parsed before the bad
			// JSON.
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad inventory: " + e);
		}
		final IabResult queryResult = result;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(queryResult, inventory);
			}
		});
	}

	/**
	 * Opens the store's purchase screen. Its answer reaches the listener only when the activity
	 * passes its onActivityResult on to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		PendingIntent buyIntent = checkSetup().getBuyIntent(sku);
		// The default failure, used when the service gives no buy intent for the SKU.
		IabResult failure = new IabResult(PlayBillingService.RESULT_ITEM_UNAVAILABLE, sku + " is not on sale.");
		if (buyIntent != null) {
			// Stored before the screen opens, so handleActivityResult can recognise the answer.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			try {
				act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			} catch (IntentSender.SendIntentException e) {
				// Cleared so that a later activity result with this code is not taken for this
				// failed flow.
				mPurchaseListener = null;
				failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Purchase screen not opened: " + e);
			}
		}
		final IabResult result = failure;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, null);
			}
		});
	}

	/**
	 * True when the result answers the purchase flow in progress; its listener is then called.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request, or with no flow pending, is left to the activity.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the call, so each purchase flow answers its listener only once.
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// Without data the flow counts as cancelled; data without a response code counts as
		// success.
		int response = data != null ? data.getIntExtra(PlayBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) : IABHELPER_USER_CANCELLED;
		// Example: resultCode RESULT_CANCELED gives a cancelled result whatever code the data
		// holds.
		if (resultCode != Activity.RESULT_OK || response == IABHELPER_USER_CANCELLED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase canceled.");
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Purchase failed.");
		} else {
			try {
				purchase = new Purchase(data.getStringExtra(PlayBillingService.PURCHASE_DATA));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
			} catch (JSONException | NullPointerException e) {
				// Missing or malformed purchase data both end up as IABHELPER_BAD_RESPONSE with no
				// Purchase.
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e);
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		int response;
		try {
			response = checkSetup().consumePurchase(purchase.getToken());
		} catch (JSONException e) {
			response = IABHELPER_BAD_RESPONSE;
		}
		// The service's consume code becomes the result code, so a non-zero code makes isFailure
		// true.
		final IabResult result = new IabResult(response, "Consume of " + purchase.getSku());
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void dispose() {
		// After this, every call but startSetup throws, and a pending purchase answer is ignored.
		mService = null;
		mPurchaseListener = null;
	}

	private PlayBillingService checkSetup() {
		if (mService == null) {
			throw new IllegalStateException("IabHelper is not set up.");
		}
		return mService;
	}
}
