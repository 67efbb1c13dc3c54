/*
 * Runs the account sign-up screen, wiring the email, password and repeat-password fields to
 * validators, along with four tappable rows that act as checkboxes, a terms link and done and
 * cancel buttons. Checkbox state lives in each row's view tag as a Boolean, toggled by
 * ClickListener and read back by doRegister. doRegister checks the fields and the age and terms
 * rows in a fixed order and shows the first error. If every check passes, it sends the request to
 * the server interface with a RegisterResponseReceived callback. That callback shows a
 * confirmation dialog on success, maps known server error codes to messages, and can resend the
 * same request on retry.
 */
package com.raltavo.secondscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.parser.RegisterParser;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.AutoErrorNotifyResponseReceived;
import com.raltavo.secondscreen.utils.GmsAnalytics;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.utils.validation.EmailTextValidator;
import com.raltavo.secondscreen.utils.validation.PasswordTextValidator;
import com.raltavo.secondscreen.utils.validation.RepeatPasswordTextValidator;
import com.raltavo.secondscreen.utils.validation.TextValidator;
import com.raltavo.secondscreen.view.SecondaryActivity;

public class RegisterActivity extends SecondaryActivity {

    /**
     * Category and key passed to every Analytics event here; event names are built as the key plus
     * a suffix, so a done tap sends R-AccountAccept.
     */
    private static final String ANALYTICS_CATEGORY = "Register";
    private static final String ANALYTICS_KEY = "R";

    static final int DATE_DIALOG_ID = 100;

    /**
     * Validators are kept as fields because they serve twice: as focus listeners on their fields
     * and again in doRegister when done is tapped.
     */
    private TextValidator mEmailValidator;
    private TextValidator mPasswordValidator;
    private TextValidator mRepeatPasswordValidator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        hideTitleBar();

        // Attach feedback to current activity
        FeedbackManager.getInstance().attachActivity(this);

        // Error message view
        TextView errorMessageTextView = (TextView) findViewById(R.id.error_message);

        // Email edit text
        EditText emailEditText = (EditText) findViewById(R.id.email);

        // The email validator is given the error view and its field; all three validators write to
        // the same error view.
        mEmailValidator = new EmailTextValidator(this, errorMessageTextView, emailEditText);
        emailEditText.setOnFocusChangeListener(mEmailValidator);
        // Each field gets its own TextChangedListener, so typing in any of them clears the visible
        // error.
        emailEditText.addTextChangedListener(new TextChangedListener());

        // Password edit text
        EditText passwordEditText = (EditText) findViewById(R.id.password);

        mPasswordValidator = new PasswordTextValidator(this, errorMessageTextView);
        passwordEditText.setOnFocusChangeListener(mPasswordValidator);
        passwordEditText.addTextChangedListener(new TextChangedListener());

        // Repeat password edit text
        EditText repeatPasswordEditText = (EditText) findViewById(R.id.repeat_password);

        // This validator receives the password field, so it can compare the repeated text against
        // what is typed there at validation time.
        mRepeatPasswordValidator = new RepeatPasswordTextValidator(this, errorMessageTextView, passwordEditText);
        repeatPasswordEditText.setOnFocusChangeListener(mRepeatPasswordValidator);
        repeatPasswordEditText.addTextChangedListener(new TextChangedListener());

        // Set up over 14 button
        LinearLayout olderThan14LinearLayout = (LinearLayout) findViewById(R.id.older_than_14_layout);
        // The age and terms rows start with no tag, which doRegister reads as unchecked.
        olderThan14LinearLayout.setOnClickListener(new ClickListener());

        // Set up terms button
        LinearLayout termsLinearLayout = (LinearLayout) findViewById(R.id.terms_layout);
        termsLinearLayout.setOnClickListener(new ClickListener());

        // Set up emails from lfp button
        LinearLayout emailsLfpLinearLayout = (LinearLayout) findViewById(R.id.emails_lfp_layout);
        // Initialize emails lfp
        emailsLfpLinearLayout.setTag(false);
        // The two email preference rows are tagged false up front rather than left null; both
        // states read as unchecked.
        emailsLfpLinearLayout.setOnClickListener(new ClickListener());

        // Set up emails from others button
        LinearLayout emailsOthersLinearLayout = (LinearLayout) findViewById(R.id.emails_others_layout);
        // Initialize emails others
        emailsOthersLinearLayout.setTag(false);
        emailsOthersLinearLayout.setOnClickListener(new ClickListener());

        // Set up terms text view
        TextView termsLinkTextView = (TextView) findViewById(R.id.terms_link);
        termsLinkTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the terms and conditions with a vertical slide-up animation and no exit
                // animation; the three booleans are passed as they stand.
                launchTermsAndConditionsActivity(false, false, true, R.anim.activity_anim_vertical_up_in, R.anim.activity_anim_none);
            }
        });

        // Set up done button
        TextView doneTextView = (TextView) findViewById(R.id.done_button);
        doneTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The accept event is logged before any validation, so it is sent even when the
                // form is then rejected.
                Analytics.getInstance().sendEvent(RegisterActivity.this.getBaseContext(),
                        RegisterActivity.this.getAnalyticsCategory(),
                        String.format("%s-AccountAccept", RegisterActivity.this.getAnalyticsKey()));
                doRegister();
            }
        });

        // Set up cancel button
        TextView cancelTextView = (TextView) findViewById(R.id.cancel_button);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Analytics.getInstance().sendEvent(RegisterActivity.this.getBaseContext(),
                        RegisterActivity.this.getAnalyticsCategory(),
                        String.format("%s-AccountCancel", RegisterActivity.this.getAnalyticsKey()));
                // Cancel behaves like the back key after logging its event.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is reported on every resume, not only on first creation.
        GmsAnalytics.getInstance().sendScreen(getString(R.string.GA_REGISTER_SCREEN));
    }

    @Override
    protected void onDestroy() {
        // Unattach feedback of the current activity
        FeedbackManager.getInstance().detachActivity(this);
        // The feedback manager is detached before the base destroy runs, pairing with the attach
        // in onCreate.
        super.onDestroy();
    }

    @Override
    public String getAnalyticsCategory() {
        return ANALYTICS_CATEGORY;
    }

    @Override
    public String getAnalyticsKey() {
        return ANALYTICS_KEY;
    }

    /**
     * Reads all inputs fresh from the views, then runs the checks in a fixed order and stops at
     * the first failure: email, password, repeat password, age, terms. The email preference rows
     * are never required. Only when everything passes is loading shown and the request sent.
     */
    private void doRegister() {
        // First, hide any existing error message and hide keyboard
        hideError();
        // Clearing the error first means a failing check shows only its own message.
        hideSoftKeyboard();

        // Get email
        EditText emailEditText = (EditText) findViewById(R.id.email);
        String email = emailEditText.getText().toString();

        // Get password
        EditText passwordEditText = (EditText) findViewById(R.id.password);
        String password = passwordEditText.getText().toString();

        // Get repeat password
        EditText repeatPasswordEditText = (EditText) findViewById(R.id.repeat_password);
        String repeatPassword = repeatPasswordEditText.getText().toString();

        // Get state of older than 14
        LinearLayout olderThan14LinearLayout = (LinearLayout) findViewById(R.id.older_than_14_layout);
        // A null tag, as on a row never tapped, counts as false; otherwise the Boolean set by
        // ClickListener is unboxed.
        boolean olderThan14Checked = olderThan14LinearLayout.getTag() == null ? false : (Boolean) olderThan14LinearLayout.getTag();

        // Get state of terms
        LinearLayout termsLinearLayout = (LinearLayout) findViewById(R.id.terms_layout);
        boolean termsChecked = termsLinearLayout.getTag() == null ? false : (Boolean) termsLinearLayout.getTag();

        // Get stated of emails from lfp
        LinearLayout emailsLfpLinearLayout = (LinearLayout) findViewById(R.id.emails_lfp_layout);
        boolean emailsLfpChecked = emailsLfpLinearLayout.getTag() == null ? false : (Boolean) emailsLfpLinearLayout.getTag();

        // Get stated of emails from others
        LinearLayout emailsOthersLinearLayout = (LinearLayout) findViewById(R.id.emails_others_layout);
        boolean emailsOthersChecked = emailsOthersLinearLayout.getTag() == null ? false : (Boolean) emailsOthersLinearLayout.getTag();

        if (!mEmailValidator.validate(email)) {
            // The second argument is a numeric code sent with the analytics error event, not shown
            // to the user.
            showError(mEmailValidator.getErrorMessageId(), 1004);
            // The keyboard is shown only if the field actually took focus.
            if (emailEditText.requestFocus()) {
                showKeyboard(emailEditText);
            }
        } else if (!mPasswordValidator.validate(password)) {
            showError(mPasswordValidator.getErrorMessageId(), 1013);
            if (passwordEditText.requestFocus()) {
                showKeyboard(passwordEditText);
            }
        } else if (!mRepeatPasswordValidator.validate(repeatPassword)) {
            showError(mRepeatPasswordValidator.getErrorMessageId(), 1007);
            if (repeatPasswordEditText.requestFocus()) {
                showKeyboard(repeatPasswordEditText);
            }
        } else if (!olderThan14Checked) {
            // Checkbox failures hide the keyboard instead, since there is no field to type into.
            showError(R.string.kIPhoneRegistroMayor14Error, 1014);
            hideSoftKeyboard();
        } else if (!termsChecked) {
            showError(R.string.kURErr30, 1030);
            hideSoftKeyboard();
        } else {
            showLoading();

            Log.d("Register", "Requesting register email[" + email + "] olderThan14Checked[" + olderThan14Checked + "] termsChecked[" + termsChecked + "] emailsLfpChecked[" + emailsLfpChecked + "] emailsOthersChecked[" + emailsOthersChecked + "]");
            // The receiver keeps its own copies of the submitted values so onRetry can resend the
            // same request.
            RegisterResponseReceived requester = new RegisterResponseReceived(RegisterActivity.this, "Register", email, password, termsChecked, emailsLfpChecked, emailsOthersChecked);
            SecondScreenServerInterface.getInstance().registerUser(RegisterActivity.this, email, password, termsChecked, emailsLfpChecked, emailsOthersChecked, requester);
        }
    }

    /**
     * Logs an AccountError event with the code as its label, then shows the given string in the
     * shared error view. Example: a missing terms tick calls it with 1030, so the event label is
     * 1030.
     */
    private void showError(int textResourceId, int errorCode) {
        Analytics.getInstance().sendEvent(RegisterActivity.this.getBaseContext(),
                RegisterActivity.this.getAnalyticsCategory(),
                String.format("%s-AccountError", RegisterActivity.this.getAnalyticsKey()),
                Integer.toString(errorCode));

        TextView errorMessageTextView = (TextView) findViewById(R.id.error_message);
        errorMessageTextView.setText(textResourceId);
        errorMessageTextView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        TextView errorMessageTextView = (TextView) findViewById(R.id.error_message);
        errorMessageTextView.setText("");
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        errorMessageTextView.setVisibility(View.INVISIBLE);
    }

    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window's decor view token, so it hides the keyboard whichever field has focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shown after a successful registration; its only button dismisses it, clears the first login
     * execution flag in UserPreferences if set, and leaves the screen through onBackPressed.
     */
    private void showRegisteredDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(getString(R.string.kPEFMailSent));
        alertDialog.setIcon(R.drawable.lfp_logo);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.kOk), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                UserPreferences up = new UserPreferences(RegisterActivity.this);
                // The flag is written only when currently true, so it ends false either way.
                if (up.isFirstLoginExecution()) {
                    up.setFirstLoginExecution(false);
                }

                onBackPressed();
            }
        });

        alertDialog.show();
    }

    private class TextChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any change in a field's text removes the current error message.
            hideError();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Not used
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Not used
        }
    }

    /**
     * Shared toggle for the four checkbox rows; each row must contain an ImageView with id check.
     * A null or false tag becomes true with the checked image, and true becomes false with the
     * unchecked image.
     */
    private class ClickListener implements View.OnClickListener {
        public void onClick(View view) {
            hideError();
            ImageView checkImageView = (ImageView) view.findViewById(R.id.check);
            if (view.getTag() == null || !(Boolean) view.getTag()) {
                view.setTag(true);
                checkImageView.setImageResource(R.drawable.list_item_checked);
            } else {
                view.setTag(false);
                checkImageView.setImageResource(R.drawable.list_item_unchecked);
            }
        }
    }

    /**
     * Callback for one register request; it stores the submitted values so the same request can be
     * rebuilt on retry.
     */
    private class RegisterResponseReceived extends AutoErrorNotifyResponseReceived {

        private String mEmail = null;
        private String mPassword = null;
        private boolean mTermsAccepted = false;
        private boolean mReceiveLfpEmails = false;
        private boolean mReceiveThirdPartyEmails = false;

        public RegisterResponseReceived(Context context, String requestName, String email, String password, boolean termsAccepted, boolean receiveLfpEmails, boolean receiveThirdPartyEmails) {
            super(context, requestName);
            mEmail = email;
            mPassword = password;
            mTermsAccepted = termsAccepted;
            mReceiveLfpEmails = receiveLfpEmails;
            mReceiveThirdPartyEmails = receiveThirdPartyEmails;
        }

        @Override
        public boolean autoErrorResponseReceived(boolean ok, Throwable error, Object errorInfo) {
            // On success the form session event is sent and the dialog shown, and the method then
            // still reaches the final return false.
            if (ok) {
                GmsAnalytics.getInstance().sendEventHit(
                        getString(R.string.GA_INTERACTION_CATEGORY),
                        getString(R.string.GA_FORM_SESSION_ACTION),
                        getString(R.string.GA_SIGNUP_OK_LABEL)
                );
                showRegisteredDialog();
            } else {
                hideLoading();
                // Only a RegisterException carries a server error code; any other error, or none,
                // skips the switch and reaches the final return false.
                if ((error != null) && (error instanceof RegisterParser.RegisterException)) {
                    int errorCode = ((RegisterParser.RegisterException) error).getErrorCode();
                    Log.d("Register", "Error reveiced from server [" + errorCode + "]");
                    // Each recognised code shows its message and returns true. For example, code 3
                    // shows kURErr3 and logs an AccountError event labelled 3. Code 80 returns
                    // true without a message, and unlisted codes return false. True reports that
                    // this method dealt with the error itself.
                    switch (errorCode) {
                        case 2:
                            showError(R.string.kURErr2, errorCode);
                            return true;
                        case 3:
                            showError(R.string.kURErr3, errorCode);
                            return true;
                        case 6:
                            showError(R.string.kPEFError13, errorCode);
                            return true;
                        case 30:
                            showError(R.string.kURErr30, errorCode);
                            return true;
                        case 40:
                            showError(R.string.kURErr40, errorCode);
                            return true;
                        case 50:
                            showError(R.string.kURErr50, errorCode);
                            return true;
                        case 60:
                            showError(R.string.kURErr60, errorCode);
                            return true;
                        case 70:
                            showError(R.string.kURErr70, errorCode);
                            return true;
                        case 80:
                            return true;
                        case 90:
                            showError(R.string.kURErr90, errorCode);
                            return true;
                        case 100:
                            showError(R.string.kURErr100, errorCode);
                            return true;
                        case 110:
                            showError(R.string.kURErr110, errorCode);
                            return true;
                        case 120:
                            showError(R.string.kURErr120, errorCode);
                            return true;
                        default:
                            return false;
                    }
                }
            }
            // Reached on success, on errors that are not register errors, and when no error is
            // given; a stack trace is printed only when an error exists.
            if (error != null) {
                error.printStackTrace();
            }
            return false;
        }

        @Override
        public void onRetry() {
            // Sends the identical request again with a fresh receiver holding the same values, so
            // further retries keep working.
            SecondScreenServerInterface.getInstance().registerUser(RegisterActivity.this, mEmail, mPassword, mTermsAccepted, mReceiveLfpEmails, mReceiveThirdPartyEmails, new RegisterResponseReceived(RegisterActivity.this, "Register", mEmail, mPassword, mTermsAccepted, mReceiveLfpEmails, mReceiveThirdPartyEmails));
        }
    }
}
