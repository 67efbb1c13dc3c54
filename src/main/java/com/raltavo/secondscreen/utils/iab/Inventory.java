/*
 * Two maps keyed by SKU, which IabHelper fills through the package-private add methods and callers
 * read with the has and get pairs. A second entry with the same SKU replaces the first.
 */
package com.raltavo.secondscreen.utils.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * What one inventory query found: the owned purchases and, when asked for, the items' details.
 */
public class Inventory {

	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		// Null when the SKU is not owned; hasPurchase tells the two apart.
		return mPurchaseMap.get(sku);
	}

	public boolean hasDetails(String sku) {
		return mSkuMap.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		// Null unless details were queried for this SKU.
		return mSkuMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}
}
