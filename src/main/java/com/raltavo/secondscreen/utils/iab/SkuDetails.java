package com.raltavo.secondscreen.utils.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one item, as the billing service describes it. The price comes formatted for
 * display.
 */
public class SkuDetails {

	private final String mSku;
	private final String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.getString("price");
	}

	String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
