/*
 * Builds the app's AlertDialogs and a loading ProgressDialog from an optional title and message
 * plus button labels and listeners. Most methods return builders, so callers decide when to show
 * them. The three-argument createRequestRetryDialog is the non-cancelable base that the retry, OK
 * and OK/Cancel variants add buttons to, so those dialogs close only through a button.
 * showRequestRetryDialog is the one method that shows its dialog itself. It uses the static
 * sIsPoupShown flag and the CancelListener wrapper to refuse a second dialog while the flag is
 * set.
 */
package com.raltavo.secondscreen.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

import com.raltavo.secondscreen.R;

public class DialogUtils {

	/**
	 * Suppresses repeat calls to showRequestRetryDialog. Only CancelListener, on the retry and
	 * negative buttons, resets it.
	 */
	private static boolean sIsPoupShown = false;
	
	
	/**
	 * Clears the popup flag before delegating. A null wrapped listener is simply not called.
	 */
	private static class CancelListener implements android.content.DialogInterface.OnClickListener {

		private final OnClickListener mListener;
		
		public CancelListener(OnClickListener listener) {
			mListener = listener;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sIsPoupShown = false;
			if (mListener != null) {
				mListener.onClick(dialog, which);
			}
		}
		
	}
	
    /**
     * Title and message are applied only when non-null. The builder keeps AlertDialog's default
     * cancelable setting, so back dismisses it without calling the listener.
     */
    public static AlertDialog.Builder createPositiveButtonDialog(Context context, String title, String message, String positiveButtonText, OnClickListener onClickListener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        if (title != null) {
            ad.setTitle(title);
        }
        if (message != null) {
            ad.setMessage(message);
        }
        ad.setPositiveButton(positiveButtonText, onClickListener);
        return ad;
    }

    /**
     * Same null handling as above, plus a negative button; a null listener on either button just
     * dismisses the dialog.
     */
    public static AlertDialog.Builder createPositiveNegativeButtonDialog(Context context, String title, String message, 
    										String positiveButtonText, OnClickListener onClickListener, 
    										String negativeButtonText, OnClickListener onCancelClickListener ) {
    	AlertDialog.Builder ad = new AlertDialog.Builder(context);
    	if (title != null) {
    		ad.setTitle(title);
    	}
    	if (message != null) {
    		ad.setMessage(message);
    	}
    	ad.setPositiveButton(positiveButtonText, onClickListener);
    	ad.setNegativeButton(negativeButtonText, onCancelClickListener);
    	return ad;
    }
    
	/**
	 * Back and outside touches do not close it; only the negative button, labeled from kCancel,
	 * does, after running cancelListener.
	 */
	public static ProgressDialog createCancelableLoadingDialog(Context context, OnClickListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.kLoadingInfo));
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.kCancel), cancelListener);
		return dialog;
	}  
	
	/**
	 * Cancelable with only a retry button, so back dismisses it and no callback reports that.
	 */
	public static AlertDialog.Builder createRequestRetryDialogCancelable(Context context, String title, String message, OnClickListener retryListener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setCancelable(true);
        if (title != null) {
            ad.setTitle(title);
        }
        if (message != null) {
            ad.setMessage(message);
        }
        ad.setPositiveButton(context.getString(R.string.va_game_state_network_error_retry), retryListener);
        return ad;
    }
	
	public static AlertDialog.Builder createRequestRetryDialogCancelable(Context context, String title, String message, OnClickListener retryListener, OnCancelListener cancelListener) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setCancelable(true);
        // Runs when the dialog is cancelled by back or an outside touch, not when the retry button
        // is pressed.
        ad.setOnCancelListener( cancelListener );
        if (title != null) {
            ad.setTitle(title);
        }
        if (message != null) {
            ad.setMessage(message);
        }
        ad.setPositiveButton(context.getString(R.string.va_game_state_network_error_retry), retryListener);
        return ad;
    }
    /**
     * Starts from the non-cancelable base, so the user must pick either retry or the kBack button.
     */
    public static AlertDialog.Builder createRequestRetryDialog(Context context, String title, String message, OnClickListener retryListener, OnClickListener cancelListener) {
        AlertDialog.Builder ad = createRequestRetryDialog(context, title, message);
        ad.setPositiveButton(context.getString(R.string.va_game_state_network_error_retry), retryListener);
        ad.setNegativeButton(context.getString(R.string.kBack), cancelListener);
        return ad;
    }
    
	public static void showRequestRetryDialog(Context context, String title, String message, OnClickListener retryListener, String cancelButtonTitle, OnClickListener cancelListener) {
		
		// While an earlier dialog from this method still holds the flag, the call is dropped and
		// its listeners never run.
		if (!sIsPoupShown) {
		
			sIsPoupShown = true;
			
	        // The base is non-cancelable, so the dialog closes only through the two buttons below,
	        // and both clear the flag.
	        AlertDialog.Builder ad = createRequestRetryDialog(context, title, message);
	        ad.setPositiveButton(context.getString(R.string.va_game_state_network_error_retry), new CancelListener( retryListener ) );
	        ad.setNegativeButton(cancelButtonTitle, new CancelListener( cancelListener ) );
	        
	        ad.create().show();
		}
	}
	
    /**
     * Non-cancelable with one button, so retry is the only way to close it.
     */
    public static AlertDialog.Builder createRequestRetryDialog(Context context, String title, String message, OnClickListener retryListener) {
        AlertDialog.Builder ad = createRequestRetryDialog(context, title, message);
        ad.setPositiveButton(context.getString(R.string.va_game_state_network_error_retry), retryListener);
        return ad;
    }

    /**
     * Reuses the non-cancelable base, so the OK/Cancel dialog here and the OK dialog below also
     * close only through their buttons.
     */
    public static AlertDialog.Builder createOkCancelDialog(Context context, String title, String message, OnClickListener okClickListener, OnClickListener cancelClickListener) {
        AlertDialog.Builder ad = createRequestRetryDialog(context, title, message);
        ad.setPositiveButton(context.getString(R.string.kOk), okClickListener);
        ad.setNegativeButton(context.getString(R.string.kCancel), cancelClickListener);
        return ad;
    }

    public static AlertDialog.Builder createOkDialog(Context context, String title, String message, OnClickListener okClickListener) {
        AlertDialog.Builder ad = createRequestRetryDialog(context, title, message);
        ad.setPositiveButton(context.getString(R.string.kOk), okClickListener);
        return ad;
    }

    /**
     * Base for several builders above: non-cancelable, with optional title and message and no
     * buttons yet.
     */
    public static AlertDialog.Builder createRequestRetryDialog(Context context, String title, String message) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setCancelable(false);
        if (title != null) {
            ad.setTitle(title);
        }
        if (message != null) {
            ad.setMessage(message);
        }
        return ad;
    }

	/**
	 * The negative button has no listener, so it only dismisses; the title, message and button
	 * labels all come from string resources.
	 */
	public static AlertDialog.Builder createMatchRightsNotAvailableDialog(Context context, DialogInterface.OnClickListener positiveButtonClickListener) {
        AlertDialog.Builder b = new AlertDialog.Builder( context );
        b.setMessage(context.getString(R.string.kVANoRightsExplanation))
        		.setTitle(context.getString(R.string.kHomeTitle))
        		.setPositiveButton(context.getString(R.string.kIPhoneAVYes), positiveButtonClickListener)
        		.setNegativeButton(context.getString(R.string.kIPhoneAVNo), null);
        
        return b;
	}
	
}
