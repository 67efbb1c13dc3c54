/*
 * Purchase screen that shows either the offer to buy the full season or the purchased state,
 * depending on isFullSeasonPurchased from PrimaryActivity. updateBillingLayout switches between
 * the two layouts. It runs once in onCreate and again whenever the season is purchased, the price
 * is updated or the user logs out. Each layout has a video button that logs an analytics event and
 * opens FullscreenVideoActivity. The feedback manager is attached in onCreate and detached in
 * onDestroy.
 */
package com.raltavo.secondscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class PurchasesActivity extends PrimaryActivity implements PrimaryActivity.AnalyticsScreenProvider
{
	/**
	 * Returned through the analytics provider methods; the key also prefixes the video event name.
	 */
	private static final String	ANALYTICS_CATEGORY	= "Purchases";
	private static final String	ANALYTICS_KEY		= "PUR";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_purchases);
		setTitle(R.string.kIPhonePurchases);

		FeedbackManager.getInstance().attachActivity(this);

		View purchaseLayout = findViewById(R.id.purchase_layout);
		View buyTop5Video = purchaseLayout.findViewById(R.id.video_button_1);
		buyTop5Video.setOnClickListener(new VideoClickListener());
		
		View purchasedLayout = findViewById(R.id.purchased_layout);
		View seeTop5Video = purchasedLayout.findViewById(R.id.video_button_2);
		seeTop5Video.setOnClickListener(new VideoClickListener());
				
		addOnBillingChangesListener(new BillingChangesListener());
		
		updateBillingLayout();
		
		addOnLogoutListener(new LogoutListener());
	}

	@Override
	protected void onDestroy() 
	{
		FeedbackManager.getInstance().detachActivity(this);
		super.onDestroy();
	}

	@Override
	public String getAnalyticsCategory() 
	{
		return ANALYTICS_CATEGORY;
	}

	@Override
	public String getAnalyticsKey() 
	{
		return ANALYTICS_KEY;
	}

	
	/**
	 * Called again from the billing and logout listeners, so each branch sets both layouts'
	 * visibility rather than relying on the inflated state.
	 */
	private void updateBillingLayout() 
	{
		LinearLayout purchaseLayout = (LinearLayout) findViewById(R.id.purchase_layout);
		LinearLayout purchasedLayout = (LinearLayout) findViewById(R.id.purchased_layout);
			
		if (isFullSeasonPurchased())
		{
			purchaseLayout.setVisibility(View.GONE);
			purchasedLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			purchaseLayout.setVisibility(View.VISIBLE);
			purchasedLayout.setVisibility(View.GONE);
			
			((Button) findViewById(R.id.purchase_button)).setOnClickListener(new BuyClickListener());
			
			// When getPrice returns null, the button keeps its layout text until an onPriceUpdated
			// callback runs this method again.
			String price = getPrice();
			
			if (price != null)
			{
				((Button) findViewById(R.id.purchase_button)).setText(getString(R.string.kInAppsBuy) + " " + price);
			}
		}
	}

	@Override
	public String getAnalyticsScreen() 
	{
		return getString(R.string.GA_PURCHASES_SCREEN);
	}
	

	private class VideoClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			// With the key "PUR" the event name becomes "PUR-InApp-Top5Video".
			Analytics.getInstance().sendEvent(PurchasesActivity.this, getAnalyticsCategory(),
					String.format("%s-InApp-Top5Video", getAnalyticsKey()));
			
			final Intent intent = new Intent(v.getContext(), FullscreenVideoActivity.class);
			v.getContext().startActivity(intent);
		}

	}
	
	private class BuyClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			buy();
		}

	}

	private class BillingChangesListener implements OnBillingChangesListener 
	{

		@Override
		public void onSeasonPurchased() 
		{
			updateBillingLayout();			
		}

		@Override
		public void onPriceUpdated() 
		{
			updateBillingLayout();
		}

	}

	private class LogoutListener implements OnLogoutListener 
	{

		@Override
		public void onLogout() 
		{
			updateBillingLayout();
		}

	}

}
