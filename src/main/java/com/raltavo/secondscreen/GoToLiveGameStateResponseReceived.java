package com.raltavo.secondscreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;

/**
 * Handles the reply to a sent game state by opening the Virtual Arena for the given season,
 * competition and match.
 */
public class GoToLiveGameStateResponseReceived extends SecurizedNotifyResponseReceived {

	
	/*********************************************** Attributes **********************************************/
	
	private Context mContext;
	private int mSeason;
	private int mCompetition;
	private int mMatchId;
	private ProgressDialog mDialog;
    private final boolean mClearActivityStack;

	/*********************************************** Init methods **********************************************/

	/**
	 * Constructor
	 * @param context
	 * @param season
	 * @param competition
	 * @param matchId
	 * @param dialog
     * @param clearActivityStack
	 */
	public GoToLiveGameStateResponseReceived(Context context, int season, int competition, int matchId, ProgressDialog dialog, boolean clearActivityStack)
	{
		super(context,"Go to live GameState");
		mContext = context;
		mSeason = season;
		mCompetition = competition;
		mMatchId = matchId;
		mDialog = dialog;
        mClearActivityStack = clearActivityStack;
	}
	
	/*********************************************** Methods **********************************************/

	@Override
	public boolean requestResponseReceived(boolean responseOk, Throwable error, Object extraData) {
		
		// Remove progress dialog
		if (mDialog != null) {
			// The dialog is dismissed whether or not the request succeeded.
			mDialog.dismiss();
		}
		
		// Stop here is game state has not been sent
		if (responseOk) {
						
			// Call to Virtual arena
			Intent appIntent = new Intent(mContext, VirtualArenaActivity.class);
			appIntent.putExtra(mContext.getString(R.string.ARG_SEASON), mSeason);
			appIntent.putExtra(mContext.getString(R.string.ARG_COMPETITION), mCompetition);
			appIntent.putExtra(mContext.getString(R.string.ARG_MATCH_ID), mMatchId);
            // The same flag marks the Virtual Arena as opened from a push.
            appIntent.putExtra(mContext.getString(R.string.ARG_VA_CALLED_FROM_PUSH), mClearActivityStack);

            // Clear activity stack if needed (case: PUSH received)
            if (mClearActivityStack) {

                // Launch virtual arena activity as the root of a new task
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            mContext.startActivity(appIntent);
			
		}

		return false;
	}

	/**
	 * On retry, send the game statet
	 */
	@Override
	public void onRetry() {
		
		// Passing this as the callback routes the retried response back through the same handler.
		SecondScreenServerInterface.getInstance().sendGameState(mContext, mSeason, mCompetition, mMatchId, this);
	}

	/**
	 * No more retries
	 */
	@Override
	public boolean noMoreRetries() {
        return false;
	}

}
