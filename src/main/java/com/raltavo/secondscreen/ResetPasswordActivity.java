/*
 * Runs a password-reset screen: the user types an email address, it is checked locally, and a
 * reset request is sent to the server. onCreate hides unused views, sets the title and wires two
 * listeners: any edit of the email field hides the inline error, and the send button starts
 * validation and the request. Success shows a confirmation dialog whose OK button leaves the
 * screen. Failure hides the loading indicator and may map a server error code to an inline
 * message. The activity is attached to FeedbackManager in onCreate and detached in onDestroy.
 */
package com.raltavo.secondscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.parser.ResetPasswordParser;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.AutoErrorNotifyResponseReceived;
import com.raltavo.secondscreen.utils.validation.EmailTextValidator;
import com.raltavo.secondscreen.utils.validation.TextValidator;
import com.raltavo.secondscreen.view.SecondaryActivity;

public class ResetPasswordActivity extends SecondaryActivity
{
    /**
     * Returned by the analytics getters; the send button's event name is built from the key, so
     * "L" becomes "L-ForgotAccept".
     */
    private static final String ANALYTICS_CATEGORY = "Login";
    private static final String ANALYTICS_KEY = "L";

    /**
     * Built in onCreate around the error_message view; the send listener uses its validate result
     * and its error message id.
     */
    private TextValidator mEmailValidator;

    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, or the findViewById calls below return null.
        setContentView(R.layout.activity_reset_password);
            
		// we need to remove extra view 
		findViewById(R.id.dummyView1).setVisibility(View.GONE);
		findViewById(R.id.dummyView2).setVisibility(View.GONE);
		findViewById(R.id.dummyView3).setVisibility(View.GONE);

		hideLiveButton();
		
        setTitle(R.string.kPEFPTitle);
        
        // attach the activity for the feedback system
        FeedbackManager.getInstance().attachActivity(this);
        
        EditText emailEditText = (EditText)findViewById(R.id.email);
        TextView error_message = (TextView)findViewById(R.id.error_message);
        // The validator gets the same error_message view that hideError and showError toggle.
        mEmailValidator = new EmailTextValidator(this, error_message);
        // Any typing hides an error left by the previous attempt.
        emailEditText.addTextChangedListener(new TextChangedListener());
        findViewById(R.id.send_button).setOnClickListener(new SendClickListener());
    }
    
    //----------------------------------------------------------------------------------------------
    private void hideError()
    {
        TextView errorTextView = (TextView)findViewById(R.id.error_message); 
        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when the
        // error comes and goes.
        errorTextView.setVisibility(View.INVISIBLE);
    }
    
    //----------------------------------------------------------------------------------------------
    private void showError(int resId)
    {
        TextView errorTextView = (TextView)findViewById(R.id.error_message); 
        // Text is set before the view becomes visible, so the old message never flashes.
        errorTextView.setText(resId);
        errorTextView.setVisibility(View.VISIBLE);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy()
    {
    	// de-attach the activity for the feedback system
        FeedbackManager.getInstance().detachActivity(this);
        
    	// Detaching comes before super.onDestroy, the reverse of onCreate, where attaching comes
    	// after super.onCreate.
    	super.onDestroy();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public String getAnalyticsCategory()
    {
        return ANALYTICS_CATEGORY;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public String getAnalyticsKey()
    {
        return ANALYTICS_KEY;
    }

    //----------------------------------------------------------------------------------------------
    private class TextChangedListener implements TextWatcher
    {

        //------------------------------------------------------------------------------------------
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Called on every change to the field, including deletions.
            hideError();
        }

        //------------------------------------------------------------------------------------------
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        //------------------------------------------------------------------------------------------
        @Override
        public void afterTextChanged(Editable s)
        {
        }
        
    }
    
    //----------------------------------------------------------------------------------------------
    private class SendClickListener implements View.OnClickListener
    {

        //------------------------------------------------------------------------------------------
        @Override
        public void onClick(View v)
        {
            // The event is sent before validation, so every tap counts, even one with an invalid
            // address.
            Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-ForgotAccept", getAnalyticsKey()));

            hideError();

            // The keyboard is closed so the error text or loading indicator is not covered.
            hideSoftKeyboard();
            
            EditText emailEditText = (EditText)findViewById(R.id.email);
            String email = emailEditText.getText().toString();
            
            if(mEmailValidator.validate(email))
            {
                // Only the error branch of the response hides this indicator; the success branch
                // shows the dialog instead.
                showLoading();
                // The callback keeps the email so onRetry can send the same address again.
                SecondScreenServerInterface.getInstance().resetPassword(ResetPasswordActivity.this, email, new ResponseReceived(ResetPasswordActivity.this, "ResetPassword", email));

            }
            else
            {
                showError(mEmailValidator.getErrorMessageId());
            }
            
        }
        
    }
    
    //----------------------------------------------------------------------------------------------
    private void showResetDialog()
    {
        // The OK button dismisses the dialog and then calls onBackPressed, so confirming the
        // message also leaves this screen.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(getString(R.string.kPEFPEmailSended));
        alertDialog.setIcon(R.drawable.lfp_logo);
        alertDialog.setButton(getString(R.string.kOk), new DialogInterface.OnClickListener()
        {

            // ----------------------------------------------------------------
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.dismiss();
                onBackPressed();
            }

        });
            
        alertDialog.show();
    }


    //----------------------------------------------------------------------------------------------
    private class ResponseReceived extends AutoErrorNotifyResponseReceived
    {
        /**
         * Kept only for onRetry; the request itself already carries the address.
         */
        private final String mEmail;
        
        public ResponseReceived(Context context, String requestType, String email)
        {
            super(context, requestType);
            mEmail = email;
        }
        
        //------------------------------------------------------------------------------------------
        @Override
        public boolean autoErrorResponseReceived(boolean success, Throwable throwable, Object result)
        {
            // Only error code 3 from a ResetPasswordException returns true; every other path,
            // success included, returns false.
            boolean errorHandled = false;            
            
            if(success)
            {
                // everything went OK!
                showResetDialog();
            }
            else
            {
                hideLoading();
                
                // Only this exception type carries an error code; other throwables skip the switch
                // and reach the stack trace print below.
                if(throwable != null && throwable instanceof ResetPasswordParser.ResetPasswordException)
                {
                    ResetPasswordParser.ResetPasswordException cse = (ResetPasswordParser.ResetPasswordException)throwable;                    
                    
                    switch(cse.getErrorCode())
                    {
                    case 3: // the e-mail does not belong to any user
                        showError(R.string.kCPEmailNotExists);
                        return true;
                        
                    default:
                        // Unknown codes return false at once, without printing the stack trace.
                        return errorHandled;
                    }
                
                }
            
            }
            
            // Reached on success and on failures that are not ResetPasswordException.
            if(throwable != null)
            {
                throwable.printStackTrace();
            }
            
            return errorHandled;
        }

        //------------------------------------------------------------------------------------------
        @Override
        public void onRetry()
        {
            // The same callback instance is passed again, so a retry keeps mEmail and the
            // "ResetPassword" request type.
            SecondScreenServerInterface.getInstance().resetPassword(ResetPasswordActivity.this, mEmail, this);
        }
        
    }
    
    public void hideSoftKeyboard() {
	    // The decor view's token is used, so the keyboard closes whichever view has focus.
	    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
    
    
}
