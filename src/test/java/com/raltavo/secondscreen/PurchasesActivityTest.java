/*
 * Drives the purchases screen through a full-season purchase, a retried consume and the paywall
 * shown for a game. Setup registers and logs in a user against fresh LeagueData with one store
 * item carrying the full-season Play id. It also gives the model an empty competitions list and
 * marks the splash as done before any activity is created. The first test buys through
 * PlayBillingService and the activity result. The second starts from an unconsumed store purchase
 * with the consume-failed flag set. The third opens the popup for a game and then sees a purchase
 * recorded only on the server. The API and model are singletons shared by all tests, so setup
 * rewrites what each test relies on.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.PlayBillingService;
import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.utils.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The purchases screen and buying the full season, against the league and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesActivityTest {
	/**
	 * Both are process-wide singletons, so state written by one test's requests stays for the next
	 * unless setup overwrites it.
	 */
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private final SecondScreenDataModel model = SecondScreenDataModel.getInstance();
	/**
	 * Built per test in start() and stopped in stop(), so every test gets its own server data.
	 */
	private LeagueData data;

	@Before
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		data = new LeagueData().league();
		// The single item has id 7, which is the id the third test passes to setPurchased, and its
		// Play id is the full-season constant the purchases use.
		data.put("items", "{'items':[{'item_id':7,'google_play_id':'" + SettingsManager.FULL_SEASON_STORE_ID + "','name':'Season','available':1,"
				+ "'purchase_period_start':'2015-08-01 00:00:00','purchase_period_end':'2016-06-30 00:00:00'}]}");
		// Registration's outcome is not checked; the login assertion that follows is what the
		// tests depend on.
		call(r -> api.registerUser(context, "fan@league.test", "secret1", true, false, false, r));
		assertTrue(call(r -> api.loginWithUser(context, "fan@league.test", "secret1", r)).success);
		model.setCompetitions(new ArrayList<Competition>());
		model.setSplashDone(true);
	}

	@After
	public void stop() {
		data.stop();
	}

	@Test
	public void unpaidShowsThePriceAndBuyingUnlocksOnceTheStoreRecordsThePurchase() throws Exception {
		PurchasesActivity activity = Robolectric.setupActivity(PurchasesActivity.class);
		Button buy = (Button) activity.findViewById(R.id.purchase_button);
		// The price arrives asynchronously, so the test waits until the button text ends with the
		// formatted price.
		assertTrue(TestHttp.await(() -> buy.getText().toString().endsWith("2,99 \u20ac")));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.purchase_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.purchased_layout).getVisibility());

		// The video buttons work while the season is unpaid: a click starts
		// FullscreenVideoActivity.
		activity.findViewById(R.id.video_button_1).performClick();
		assertEquals(FullscreenVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		buy.performClick();
		// The request code of the intent sender launched by the buy click is kept, so the purchase
		// result can be delivered back under the same code.
		int request = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		// Running the main looper's pending tasks shows that starting the purchase alone does not
		// unlock the season.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFullSeasonPurchased());

		// completePurchase records the purchase in the store and returns the intent delivered here
		// as the activity's result data.
		shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK, new PlayBillingService(activity).completePurchase(SettingsManager.FULL_SEASON_STORE_ID));
		// The model flags the purchase only after the server replies, so the test waits for it;
		// the store then holds no purchases, meaning the purchase was consumed.
		assertTrue(TestHttp.await(() -> model.isFullSeasonItemPurchasedByUser()));
		assertTrue(new PlayBillingService(activity).getPurchases().isEmpty());
		assertTrue(activity.isFullSeasonPurchased());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.purchased_layout).getVisibility());
	}

	@Test
	public void aFailedConsumeIsRetriedAtTheNextCheckWithoutResendingTheReceipt() throws Exception {
		// A purchase completed in the store before the activity opens, combined with the
		// consume-failed flag, gives a receipt whose consume went wrong.
		PlayBillingService store = new PlayBillingService(RuntimeEnvironment.getApplication());
		store.completePurchase(SettingsManager.FULL_SEASON_STORE_ID);
		BillingHelper.setConsumeFailed(RuntimeEnvironment.getApplication(), true);
		PurchasesActivity activity = Robolectric.setupActivity(PurchasesActivity.class);
		// The activity detects the pending purchase and, while it stays pending, counts the season
		// as purchased.
		assertTrue(TestHttp.await(() -> activity.thereArePurchasesPendingToConsume()));
		assertTrue(activity.isFullSeasonPurchased());

		// A one-element array lets the lambda set the flag that the await then reads.
		boolean[] finished = {false};
		activity.checkAndSendPurchases(() -> finished[0] = true);
		assertTrue(TestHttp.await(() -> finished[0]));
		assertTrue(store.getPurchases().isEmpty());
		assertFalse(BillingHelper.consumeFailed(activity));
		// The later check consumes without posting /setpurchase, so the receipt is not resent, and
		// with the store emptied the season no longer counts as purchased.
		assertFalse(data.server.getLog().contains("POST /setpurchase 200"));
		assertFalse(activity.isFullSeasonPurchased());
	}

	@Test
	public void theServersPurchaseSeenAtLoginOrAPremiumFreeMatchOpensThePaidContent() throws Exception {
		PurchasesActivity activity = Robolectric.setupActivity(PurchasesActivity.class);
		assertTrue(TestHttp.await(() -> activity.getPrice() != null));
		Game game = new Game();
		game.setRightsAvailable(true);
		// A game with rights but no premium-free access gets the purchase popup, whose buy button
		// reads the kInAppsBuy string followed by the price.
		new VirtualArenaClickListener(activity, game, false).onClick(activity.findViewById(R.id.purchase_button));
		Button popupBuy = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.button_purchase_popup);
		assertEquals(activity.getString(R.string.kInAppsBuy) + " 2,99 \u20ac", popupBuy.getText().toString());

		game.setPremiumFreeAccess(true);
		new VirtualArenaClickListener(activity, game, false).onClick(activity.findViewById(R.id.purchase_button));
		// With premium-free access, the same click shows a ProgressDialog instead of the purchase
		// popup.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		// Item 7 is marked bought on the server only; the login after it carries that into the
		// model, so a newly created activity shows the purchased layout.
		data.server.setPurchased("fan@league.test", 7, true);
		assertTrue(call(r -> api.loginWithUser(activity, "fan@league.test", "secret1", r)).success);
		PurchasesActivity purchased = Robolectric.setupActivity(PurchasesActivity.class);
		assertTrue(purchased.isFullSeasonPurchased());
		assertEquals(View.VISIBLE, purchased.findViewById(R.id.purchased_layout).getVisibility());
		assertEquals(View.GONE, purchased.findViewById(R.id.purchase_layout).getVisibility());
	}
}
