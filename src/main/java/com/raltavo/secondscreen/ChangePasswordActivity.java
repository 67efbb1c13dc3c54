/*
 * Lets a signed-in user change their password through two server calls. The first logs in with the
 * stored email and the typed current password. If that login succeeds and the new password passes
 * the length and match checks, the second call sends the new password. Focus-change validators and
 * text watchers that clear the shared error label give feedback while typing, and the result of
 * each call is shown in that same label. CheckPasswordReceiver starts ChangePasswordReceiver, and
 * each keeps the values it needs to repeat its own request on retry.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavo.secondscreen.utils.AutoErrorNotifyResponseReceived;
import com.raltavo.secondscreen.utils.validation.PasswordEmptyTextValidator;
import com.raltavo.secondscreen.utils.validation.PasswordLimitedLengthTextValidator;
import com.raltavo.secondscreen.utils.validation.PasswordTextValidator;
import com.raltavo.secondscreen.utils.validation.RepeatPasswordTextValidator;
import com.raltavo.secondscreen.view.SecondaryActivity;

public class ChangePasswordActivity extends SecondaryActivity {
    /**
     * Returned by getAnalyticsCategory and getAnalyticsKey.
     */
    public static final String ANALYTICS_CATEGORY = "Settings";
    public static final String ANALYTICS_KEY = "CFG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle(R.string.kChangePassword);

        TextView errorMessageTextView = ((TextView) findViewById(R.id.error_message));
        EditText curPassEdit = (EditText) findViewById(R.id.editText_currentPassword);
        // All three validators write into the one error label; the repeat validator also receives
        // the new-password field.
        curPassEdit.setOnFocusChangeListener(new PasswordEmptyTextValidator(this, errorMessageTextView));
        // Each field gets its own watcher, so editing any of them clears a shown error.
        curPassEdit.addTextChangedListener(new TextChangedListener());
        EditText newPassEdit = (EditText) findViewById(R.id.editText_newPassword);
        newPassEdit.setOnFocusChangeListener(new PasswordTextValidator(this, errorMessageTextView));
        newPassEdit.addTextChangedListener(new TextChangedListener());
        EditText repeatPassEdit = (EditText) findViewById(R.id.editText_repeatPassword);
        repeatPassEdit.setOnFocusChangeListener(new RepeatPasswordTextValidator(this, errorMessageTextView, newPassEdit));
        repeatPassEdit.addTextChangedListener(new TextChangedListener());

        Button button = (Button) findViewById(R.id.button_accept);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the request starts, so it no longer covers the
                // loading state or the error label.
                hideSoftKeyboard();
                changePassword();
            }
        });
    }

    /**
     * Reads and trims all three fields, so leading and trailing spaces never count as part of a
     * password. It then only verifies the current password; the new password is checked and sent
     * later, in CheckPasswordReceiver.
     */
    private void changePassword() {
        // Get data
        EditText curPassEdit = (EditText) findViewById(R.id.editText_currentPassword);
        String curPassword = curPassEdit.getText().toString().trim();
        EditText newPassEdit = (EditText) findViewById(R.id.editText_newPassword);
        String newPassword = newPassEdit.getText().toString().trim();
        EditText repeatPassEdit = (EditText) findViewById(R.id.editText_repeatPassword);
        String repeatPassword = repeatPassEdit.getText().toString().trim();
        // The email comes from the data model, because this screen has no email field.
        String email = SecondScreenDataModel.getInstance().getEmail(this);

        // Hidden again at the start of each receiver's callback.
        showLoading();

        // Check email & current password
        SecondScreenServerInterface.getInstance().loginWithUser(this,
                email,
                curPassword,
                new CheckPasswordReceiver(this, "Login", email, curPassword, newPassword, repeatPassword));

    }

    private void showPasswordChangedDialog() {
        // The dialog's only button dismisses it and finishes the activity, so the screen closes
        // only after the user acknowledges.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.kCPSuccessChangeTitle));
        alertDialog.setMessage(getString(R.string.kCPSuccessChange));
        alertDialog.setIcon(R.drawable.lfp_logo);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.kOk), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }

    private void showError(int resource) {
        TextView errorMessageTextView = ((TextView) findViewById(R.id.error_message));
        errorMessageTextView.setText(resource);
        errorMessageTextView.setVisibility(View.VISIBLE);
    }

    private void showKeyboard(View view) {
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Displays the message exactly as the one-argument overload does.
     */
    private void showError(int resource, int errorCode) {
        TextView errorMessageTextView = ((TextView) findViewById(R.id.error_message));
        errorMessageTextView.setText(resource);
        errorMessageTextView.setVisibility(View.VISIBLE);
    }

    private class TextChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hideError();
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void afterTextChanged(Editable s) { }
    }

    private void hideError() {
        TextView errorMessageTextView = ((TextView) findViewById(R.id.error_message));
        errorMessageTextView.setText("");
        // INVISIBLE rather than GONE keeps the label's space, so the form does not shift when
        // errors come and go.
        errorMessageTextView.setVisibility(View.INVISIBLE);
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
     * Holds the values captured at submit time, so edits made while the request runs do not change
     * what is validated or sent.
     */
    private class CheckPasswordReceiver extends AutoErrorNotifyResponseReceived {
        private String mEmail;
        private String mCurPassword;
        private String mNewPassword;
        private String mRepeatPassowrd;

        public CheckPasswordReceiver(Context context, String requestName, String email, String curPassword, String newPassword, String repeatPassowrd) {
            super(context, requestName);
            mEmail = email;
            mCurPassword = curPassword;
            mNewPassword = newPassword;
            mRepeatPassowrd = repeatPassowrd;
        }

        @Override
        public boolean autoErrorResponseReceived(boolean requestSuccess, Throwable throwable, Object errorInfo) {
            // Balances the showLoading in changePassword; the success path shows it again for the
            // second request.
            hideLoading();
            boolean handled = false;

            // A successful login proves the current password. The new-password rules are checked
            // only after that, so a wrong current password is reported first even when the new one
            // is also bad.
            if (requestSuccess) {
                // A new password shorter than PASSWORD_MIN_LENGTH or longer than
                // PASSWORD_MAX_LENGTH is rejected; a length equal to either bound passes.
                if (mNewPassword.length() < PasswordLimitedLengthTextValidator.PASSWORD_MIN_LENGTH || mNewPassword.length() > PasswordLimitedLengthTextValidator.PASSWORD_MAX_LENGTH) {
                    showError(R.string.kPEFError13, 1013);
                    // Set focus on EditText
                    EditText newPassEdit = (EditText) findViewById(R.id.editText_newPassword);
                    // The keyboard opens only if focus actually moved to the field.
                    if (newPassEdit.requestFocus()) {
                        showKeyboard(newPassEdit);
                    }
                }
                else  if (!mNewPassword.equals(mRepeatPassowrd)) {
                    showError(R.string.kPEFError7, 1007);

                    // Set focus on EditText
                    EditText repeatPassEdit = (EditText) findViewById(R.id.editText_repeatPassword);
                    if (repeatPassEdit.requestFocus()) {
                        showKeyboard(repeatPassEdit);
                    }
                }
                else {
                    // The second request sends the email and the new password, not the current
                    // one.
                    showLoading();
                    SecondScreenServerInterface.getInstance().changePassword(ChangePasswordActivity.this,
                            mEmail,
                            mNewPassword,
                            new ChangePasswordReceiver(ChangePasswordActivity.this, "UpdatePassword", mEmail, mNewPassword));
                }

                // True for every successful login, including when a local length or match check
                // fails and its error is shown.
                handled = true;
            }
            else if (errorInfo != null && errorInfo instanceof Integer) {
                // Integer error info picks an authentication message; code 2 and any unlisted
                // value share kAuthError2.
                switch ((int) errorInfo) {
                    case 1:
                        showError(R.string.kAuthError1);
                        break;
                    case 3:
                        showError(R.string.kAuthError3);
                        break;
                    case 4:
                        showError(R.string.kAuthError4);
                        break;
                    case 2:
                    default:
                        showError(R.string.kAuthError2);
                        break;
                }

                handled = true;
            }
            else if (throwable != null) {
                // Other failures only print the stack trace and leave handled false.
                throwable.printStackTrace();
            }

            return handled;
        }

        @Override
        public void onRetry() {
            // Repeats the login with the captured email and current password and reuses this
            // receiver, so the same new and repeated values are checked again.
            SecondScreenServerInterface.getInstance().loginWithUser(ChangePasswordActivity.this,
                    mEmail,
                    mCurPassword,
                    this);
        }
    }

    private class ChangePasswordReceiver extends AutoErrorNotifyResponseReceived {
        private String mEmail;
        private String mNewPassword;

        public ChangePasswordReceiver(Context context, String requestName, String email, String newPassword) {
            super(context, requestName);
            mEmail = email;
            mNewPassword = newPassword;
        }

        @Override
        public boolean autoErrorResponseReceived(boolean requestSuccess, Throwable throwable, Object errorInfo) {
            hideLoading();

            // On success all three fields are cleared before the confirmation dialog appears.
            if (requestSuccess) {
                // Reset Views
                EditText curPassEdit = (EditText) findViewById(R.id.editText_currentPassword);
                curPassEdit.setText("");
                EditText newPassEdit = (EditText) findViewById(R.id.editText_newPassword);
                newPassEdit.setText("");
                EditText repeatPassEdit = (EditText) findViewById(R.id.editText_repeatPassword);
                repeatPassEdit.setText("");

                showPasswordChangedDialog();
            }
            else if (errorInfo != null && errorInfo instanceof Integer) {
                // Codes 1, 2 and 4 and any unlisted value share kCPChangeError; only code 3 has
                // its own message.
                switch ((int) errorInfo) {
                    case 1:
                        showError(R.string.kCPChangeError);
                        break;
                    case 2:
                        showError(R.string.kCPChangeError);
                        break;
                    case 3:
                        // Email not exists
                        showError(R.string.kCPEmailNotExists);
                        break;
                    case 4:
                        showError(R.string.kCPChangeError);
                        break;
                    default:
                        // Error
                        showError(R.string.kCPChangeError);
                        break;
                }
            }

            // Returns false in every case, including success and errors whose message is already
            // shown.
            return false;
        }

        @Override
        public void onRetry() {
            // Resends the same email and new password with this receiver, so a retry is handled
            // the same way.
            SecondScreenServerInterface.getInstance().changePassword(ChangePasswordActivity.this,
                    mEmail,
                    mNewPassword,
                    this);
        }
    }
}
