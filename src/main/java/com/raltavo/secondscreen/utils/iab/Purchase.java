package com.raltavo.secondscreen.utils.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the billing service reports as owned. The original JSON is the receipt the app sends
 * to its server.
 */
public class Purchase {

	private final String mOriginalJson;
	private final String mSku;
	private final String mToken;

	public Purchase(String json) throws JSONException {
		mOriginalJson = json;
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}
}
