/*
 * Drives BillingHelper against PlayBillingService under Robolectric. Each test initializes the
 * helper, then checks inventory, price, the purchase flow or consumption. Listener results go into
 * mAnswers in arrival order, and next() returns the first one added after it is called, so each
 * assertion reads one answer. A test can record purchases or consumptions in PlayBillingService
 * directly, before or after initialize, to set up what the helper sees.
 */
package com.raltavo.secondscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.SettingsManager;
import com.raltavo.secondscreen.utils.billing.ConsumeFinishedListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** BillingHelper's flows against the billing-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
	private static final String ITEM = SettingsManager.FULL_SEASON_STORE_ID;
	private Activity mActivity;
	private BillingHelper mBilling;
	/**
	 * Holds callback results of mixed types: Booleans from the listeners and the price String.
	 */
	private final List<Object> mAnswers = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mBilling = new BillingHelper(mActivity);
	}

	private Object next() throws Exception {
		// The index is taken before waiting, so the entry at it is the first answer added after
		// this point.
		int seen = mAnswers.size();
		assertTrue(TestHttp.await(() -> mAnswers.size() > seen));
		return mAnswers.get(seen);
	}

	private void initialize() throws Exception {
		mBilling.initialize(success -> mAnswers.add(success));
		assertEquals(true, next());
	}

	@Test
	public void unpaidInventoryHasThePriceAndAPurchaseFlowThatDoesNotComplete() throws Exception {
		initialize();
		assertFalse(mBilling.isPurchased(ITEM));
		assertNull(mBilling.getReceipt(ITEM));
		mBilling.getItemPrice(ITEM, (item, price) -> mAnswers.add(price));
		assertEquals("2,99 \u20ac", next());

		mBilling.purchase(ITEM, 10001, success -> mAnswers.add(success));
		// The purchase starts an IntentSender request on the activity rather than finishing at
		// once.
		assertNotNull(shadowOf(mActivity).getLastIntentSenderRequest());
		shadowOf(Looper.getMainLooper()).idle();
		// Two answers, from initialize and the price; the purchase listener has added none.
		assertEquals(2, mAnswers.size());
		assertFalse(mBilling.isPurchased(ITEM));
	}

	@Test
	public void purchaseRecordedByTheTestIsOwnedThenConsumed() throws Exception {
		initialize();
		mBilling.purchase(ITEM, 10001, success -> mAnswers.add(success));
		Intent paid = new PlayBillingService(mActivity).completePurchase(ITEM);
		// Request code 1 is not the 10001 given to purchase, so the helper reports this result as
		// not its own.
		assertFalse(mBilling.handleActivityResult(1, Activity.RESULT_OK, paid));
		assertTrue(mBilling.handleActivityResult(10001, Activity.RESULT_OK, paid));
		assertEquals(true, next());
		assertTrue(mBilling.isPurchased(ITEM));
		assertEquals(ITEM, new JSONObject(mBilling.getReceipt(ITEM)).getString("productId"));

		mBilling.consume(ITEM, success -> mAnswers.add(success));
		assertEquals(true, next());
		assertFalse(mBilling.isPurchased(ITEM));
	}

	@Test
	public void failedConsumeIsRememberedAndDropsTheHelper() throws Exception {
		PlayBillingService store = new PlayBillingService(mActivity);
		// Recorded before initialize, so the inventory loaded then already holds the item.
		store.completePurchase(ITEM);
		initialize();
		assertTrue(mBilling.isPurchased(ITEM));
		// Consumed elsewhere meanwhile: the store no longer knows the token.
		store.consumePurchase(new JSONObject(mBilling.getReceipt(ITEM)).getString("purchaseToken"));

		// The Runnable passed in adds "finished" to the answers, which next() waits for.
		mBilling.consume(ITEM, new ConsumeFinishedListener(mActivity, () -> mAnswers.add("finished")));
		assertEquals("finished", next());
		// The failure is expected both to be stored for the activity, as consumeFailed reports,
		// and to leave the helper uninitialized.
		assertTrue(BillingHelper.consumeFailed(mActivity));
		assertFalse(mBilling.isInitialized());
	}
}
