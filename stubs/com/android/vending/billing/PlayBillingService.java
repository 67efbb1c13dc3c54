package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service, which can't run here. It sells the items of
 * its catalogue and keeps this device's owned purchases in a preferences file of its own.
 * It answers unpaid: nothing is owned at first, and the purchase screen a buy intent points at is
 * not there, so a purchase flow started by the app never completes. Only completePurchase, which
 * a test calls in the user's place, records a purchase.
 */
public class PlayBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Extras of the purchase screen's result. */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	/** The items on sale, as the store's console lists them: id and displayed price. */
	private static final String[][] CATALOGUE = { { "full_season", "2,99 \u20ac" } };

	private final Context mContext;
	private final SharedPreferences mOwned;

	public PlayBillingService(Context context) {
		mContext = context.getApplicationContext();
		mOwned = mContext.getSharedPreferences("play_billing_stand_in", Context.MODE_PRIVATE);
	}

	/** JSON details of those of the given items that are on sale. */
	public List<String> getSkuDetails(List<String> skus) throws JSONException {
		List<String> details = new ArrayList<String>();
		for (String[] item : CATALOGUE) {
			if (skus.contains(item[0])) {
				details.add(new JSONObject().put("productId", item[0]).put("type", "inapp").put("price", item[1]).toString());
			}
		}
		return details;
	}

	/** JSON receipts of the owned, not yet consumed purchases. */
	public List<String> getPurchases() {
		List<String> purchases = new ArrayList<String>();
		for (Object json : mOwned.getAll().values()) {
			purchases.add((String) json);
		}
		return purchases;
	}

	/** The purchase screen for an item, or null when it is not on sale. */
	public PendingIntent getBuyIntent(String sku) {
		for (String[] item : CATALOGUE) {
			if (item[0].equals(sku)) {
				Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
				return PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE);
			}
		}
		return null;
	}

	public int consumePurchase(String token) throws JSONException {
		for (String sku : mOwned.getAll().keySet()) {
			if (new JSONObject(mOwned.getString(sku, null)).getString("purchaseToken").equals(token)) {
				mOwned.edit().remove(sku).commit();
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * What the purchase screen does when the user pays: records the purchase and returns the
	 * screen's result data. Only a test calls it.
	 */
	public Intent completePurchase(String sku) throws JSONException {
		String receipt = new JSONObject().put("packageName", mContext.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", UUID.randomUUID().toString()).toString();
		mOwned.edit().putString(sku, receipt).commit();
		return new Intent().putExtra(RESPONSE_CODE, RESULT_OK).putExtra(PURCHASE_DATA, receipt);
	}
}
