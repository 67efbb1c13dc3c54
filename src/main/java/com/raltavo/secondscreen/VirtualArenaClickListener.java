/*
 * Handles a tap on a match's virtual arena entry by logging an analytics event and then routing
 * the user by the match's rights, the purchase state and the login state. Without rights, a dialog
 * is shown whose button opens the match screen instead. Without a full-season purchase or free
 * premium access, a purchase popup is shown. Otherwise it may ask for confirmation first, sends
 * users who are not logged in to the login screen, and for logged users shows a progress dialog
 * while the server is asked for the game state. Both constructors copy the same match fields, from
 * a Game or from a results-list view model, so a click needs no source object.
 */
package com.raltavo.secondscreen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.raltavo.secondscreen.data.Game;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.DialogUtils;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class VirtualArenaClickListener implements View.OnClickListener {

	private final int mSeason;
	private final int mCompetition;
	private final int mMatchId;
	private final PrimaryActivity mActivity;
	private final int mMatchDay;
	private final LayoutInflater mInflater;
	private final boolean mPremiumFreeAccess;
	private boolean mRightsAvailable;
	/**
	 * Set per instance; decides whether the continue/cancel dialog comes before the launch.
	 */
	private final boolean mShowConfirmation;
	
	public VirtualArenaClickListener(final PrimaryActivity activity, final Game gameData, final boolean showConfirmation) {
		mSeason = gameData.getSeason();
		mCompetition = gameData.getCompetition();
		mMatchId = gameData.getGameId();
		mMatchDay = gameData.getMatchDay();
		mPremiumFreeAccess = gameData.isPremiumFreeAccess();
		mRightsAvailable = gameData.getRightsAvailable();
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mShowConfirmation = showConfirmation;
	}
	
	public VirtualArenaClickListener(final PrimaryActivity activity, final MatchDayResultsAdapter.MatchDayResultsMatchViewModel gameData, final boolean showConfirmation) {
		mSeason = gameData.getSeason();
		mCompetition = gameData.getCompetition();
		mMatchId = gameData.getGameId();
		mMatchDay = gameData.getMatchDay();
		mPremiumFreeAccess = gameData.isPremiumFreeAccess();
		mRightsAvailable = gameData.getRightsAvailable();
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mShowConfirmation = showConfirmation;
	}
	
	/**
	 * data is the competition-matchday-match label built in onClick, and it is attached to the
	 * confirmation analytics events.
	 */
	private void goToVirtualArena(final View v, final String data, final boolean showConfirmationDialog) {
		// The purchase popup appears only when the season is not bought and the match also lacks
		// free premium access; either one lets the user through.
		if(!mActivity.isFullSeasonPurchased() && !mPremiumFreeAccess) {
			final Dialog d = new Dialog(v.getContext());
			// Window features must be requested before setContentView, so the title is removed
			// before the content is set.
			d.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
			d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			View content = mInflater.inflate(R.layout.layout_premium_purchase_popup, null);
			d.setContentView(content);
			d.findViewById(R.id.textView_close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					d.cancel();
				}
			});
			
			d.findViewById(R.id.video_thumbnail).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The thumbnail opens FullscreenVideoActivity with no extras and logs
							// an InApp-Video event; the popup stays open underneath.
							Analytics.getInstance().sendEvent(mActivity, mActivity.getAnalyticsCategory(), String.format("%s-InApp-Video", mActivity.getAnalyticsKey()));
							Intent i = new Intent(v.getContext(), FullscreenVideoActivity.class);
							v.getContext().startActivity(i);
						}
					});
			Button b = (Button)d.findViewById(R.id.button_purchase_popup);
			String price = mActivity.getPrice();
			// The label is the localized buy text, a space, and the price string supplied by the
			// activity.
			b.setText(mActivity.getString(R.string.kInAppsBuy) + " " + price);
			b.setOnClickListener(new BuyClickListener(d));
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = d.getWindow();
		    // Copying the current attributes first keeps everything else; only the width becomes
		    // match-parent and the height wraps the content.
		    lp.copyFrom(window.getAttributes());
		    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			d.show();
		} else {
			if(showConfirmationDialog) {
				Resources res = v.getResources();
				DialogUtils.createPositiveNegativeButtonDialog(v.getContext(), 
						res.getString(R.string.kHomeTitle), 
						res.getString(R.string.kIPhoneAVConfirmar), 
						res.getString(R.string.kContinuar), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Analytics.getInstance().sendEvent(mActivity, mActivity.getAnalyticsCategory(), String.format("%s-VirtualArena-Yes", mActivity.getAnalyticsKey()), data);
								// Login is checked when the user confirms, not at the original
								// tap.
								if(!SecondScreenDataModel.getInstance().isLogged()) {                        
									mActivity.launchLoginActivity();
								} else {
									startVirtualArena(v.getContext(), mSeason, mCompetition, mMatchId);
								}
							}
						}, 
						res.getString(R.string.kCancel), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Analytics.getInstance().sendEvent(v.getContext(), mActivity.getAnalyticsCategory(), String.format("%s-VirtualArena-No", mActivity.getAnalyticsKey()), data);
							}
						}).show();
					} else {
						if(!SecondScreenDataModel.getInstance().isLogged()) {                        
							mActivity.launchLoginActivity();
						} else {
							startVirtualArena(v.getContext(), mSeason, mCompetition, mMatchId);
						}
					}
				}
	}
	
	/**
	 * Opens the match screen with the same four extras that the match fragments read from their
	 * intent.
	 */
	private void goToMatch() {
		// Used only to resolve the extra key strings; the intent itself is built from the
		// activity.
		Context context = mActivity.getBaseContext();
		Intent intent = new Intent(mActivity, MatchActivity.class);
		intent.putExtra(context.getString(R.string.ARG_SEASON), mSeason);
		intent.putExtra(context.getString(R.string.ARG_COMPETITION), mCompetition);
		intent.putExtra(context.getString(R.string.ARG_MATCH_DAY), mMatchDay);
		intent.putExtra(context.getString(R.string.ARG_MATCH_ID), mMatchId);
		mActivity.startActivity(intent);
	}
	
	@Override
	public void onClick(final View v) {
		// For competition 1, match day 12 and match 345 this gives "1-12-345".
		final String data = String.format("%d-%d-%d", mCompetition, mMatchDay, mMatchId);
		Analytics.getInstance().sendEvent(mActivity, mActivity.getAnalyticsCategory(), String.format("%s-VirtualArena", mActivity.getAnalyticsKey()), data);
		// Rights are checked before the purchase state, so a match without rights never shows the
		// purchase popup.
		if(!mRightsAvailable) {
			DialogUtils.createMatchRightsNotAvailableDialog(mActivity, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goToMatch();
				}
			}).show();
		} else {
			goToVirtualArena(v, data, mShowConfirmation);
		}
	}
	
	
	
	private void startVirtualArena(final Context context, final int season, final int competition, final int match) {
		// The last two arguments make it indeterminate and not cancelable, so the user waits; the
		// dialog is handed to the response handler together with the match ids.
		ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.kLoadingInfo), true, false);
		
		SecondScreenServerInterface.getInstance().sendGameState(context, season, competition, match, 
				new GoToLiveGameStateResponseReceived(context, season, competition, match, dialog, false));
	}
	
	private class BuyClickListener implements View.OnClickListener {

		private final Dialog mDialog;
		
		public BuyClickListener(Dialog dialog) {
			mDialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			// Starts the purchase through the activity, then closes the popup.
			mActivity.buy();
			mDialog.dismiss();
		}
		
	}
}
