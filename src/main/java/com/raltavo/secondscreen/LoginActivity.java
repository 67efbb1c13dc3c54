/*
 * Runs the sign-in screen: intent extras configure optional parts of the UI, the email and
 * password are checked locally, and a login request then goes through the server interface
 * singleton. A successful reply starts a purchase check. After that, the flow either opens a terms
 * step, when conditions are not accepted, or calls proceed(). proceed() opens the favourite-teams
 * screen on a first login, the home screen on a first login execution, and otherwise goes back. A
 * failed login marks the data model as logged out and maps integer error codes to messages; code 4
 * offers to resend an activation email.
 */
package com.raltavo.secondscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.AutoErrorNotifyResponseReceived;
import com.raltavo.secondscreen.utils.GmsAnalytics;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.utils.billing.OnCheckAndSendPurchasesFinishedListener;
import com.raltavo.secondscreen.utils.validation.EmailTextValidator;
import com.raltavo.secondscreen.utils.validation.PasswordTextValidator;
import com.raltavo.secondscreen.utils.validation.TextValidator;
import com.raltavo.secondscreen.view.PrimaryActivity;

public class LoginActivity extends PrimaryActivity implements PrimaryActivity.AnalyticsScreenProvider {
	/**
	 * Read once in onCreate from the intent; when true, choosing to register later also registers
	 * an anonymous device token before opening home.
	 */
	private boolean mIsAppFirstExecution;
	
	/**
	 * Analytics event names are built as the key plus a suffix, so a login tap is sent under this
	 * category as "L-Login".
	 */
	private static final String ANALYTICS_CATEGORY = "Login";
	private static final String ANALYTICS_KEY = "L";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Every boolean extra read here defaults to false, so a bare intent hides the
		// register-later views and the title bar and shows no terms popup.
		mIsAppFirstExecution = getIntent().getBooleanExtra(getString(R.string.ARG_IS_FIRST_EXECUTION), false);
		
		if (getIntent().getBooleanExtra(getString(R.string.ARG_SHOW_REGISTER_LATER_BUTTON), false)){
			this.findViewById(R.id.register_later_view).setVisibility(View.VISIBLE);
			this.findViewById(R.id.register_later_button).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.register_later_view).setVisibility(View.GONE);
			this.findViewById(R.id.register_later_button).setVisibility(View.GONE);
		}
		
		if (getIntent().getBooleanExtra(getString(R.string.ARG_SHOW_TITLE_BAR), false)) {
			setTitle(R.string.kLoginStartSession);
		} else {
			hideTitleBar();
		}
		
		if (getIntent().getBooleanExtra(getString(R.string.ARG_SHOW_NOT_ACCEPTED_TERMS_POPUP), false)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setCancelable(true);
		    builder.setMessage(getString(R.string.kLoginNotRegisteredWarning));
		    builder.setPositiveButton(getString(R.string.kOk), null);
		    builder.show();
		}
		
		// Attached here and detached in onDestroy, so the feedback manager holds this activity
		// only while it is alive.
		FeedbackManager.getInstance().attachActivity(this);

		// Scale the header image to the screen width and fill the remaining height with the form
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		ImageView loginHeaderImageView = (ImageView) findViewById(R.id.login_header);
		ViewGroup.LayoutParams layoutParams = loginHeaderImageView.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		// Keeps the header at a 640:390 aspect ratio; multiplying before the integer division
		// keeps precision, e.g. a 1080-pixel-wide screen gives 1080*390/640 = 658 pixels.
		layoutParams.height = dm.widthPixels * 390 / 640;
		loginHeaderImageView.setLayoutParams(layoutParams);
		LinearLayout loginLayoutLinearLayout = (LinearLayout) findViewById(R.id.login_layout);
		// The minimum form height is the screen height less 50dp (converted to pixels) and the
		// status bar height, so the form fills the space left below them.
		loginLayoutLinearLayout.setMinimumHeight(dm.heightPixels - (int)SystemUtils.dpToPixel(50, this) - SystemUtils.getStatusBarHeight(this));
		
		findViewById(R.id.start_session_button).setOnClickListener(new LoginClickListener());
		
		findViewById(R.id.reset_password).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Forgot", getAnalyticsKey()));
				LoginActivity.this.launchResetPasswordActivity();
			}
		});
		
		findViewById(R.id.register_later_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GmsAnalytics.getInstance().sendEventHit(getString(R.string.GA_INTERACTION_CATEGORY), getString(R.string.GA_FORM_SESSION_ACTION), getString(R.string.GA_SIGNUP_LATER_LABEL));
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-SignupLater", getAnalyticsKey()));
				if (mIsAppFirstExecution) {
					// The anonymous token is only registered on the app's first execution; later
					// visits go straight to home.
					SecondScreenServerInterface.getInstance().registerAnonymousDeviceToken(getApplicationContext());
				}
				LoginActivity.this.launchHomeActivity();
			}
		});
		
		findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GmsAnalytics.getInstance().sendEventHit(getString(R.string.GA_INTERACTION_CATEGORY), getString(R.string.GA_FORM_SESSION_ACTION), getString(R.string.GA_SIGNUP_LABEL));
				Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(), String.format("%s-Signup", getAnalyticsKey()));
				LoginActivity.this.launchRegisterActivity();
			}
		});

		//Logging state management
		TextView errorMessageTextView = (TextView) findViewById(R.id.error_message);
		EditText emailEditText = (EditText) findViewById(R.id.email);
		// The email and password validators write to the same error text view and are installed as
		// focus listeners; both must exist before LoginClickListener runs.
		mEmailValidator = new EmailTextValidator(this, errorMessageTextView);
		emailEditText.setOnFocusChangeListener(mEmailValidator);
		emailEditText.addTextChangedListener(new TextChangedListener());

		EditText passwordEditText = (EditText) findViewById(R.id.password);
		mPasswordValidator = new PasswordTextValidator(this, errorMessageTextView);
		passwordEditText.setOnFocusChangeListener(mPasswordValidator);
		passwordEditText.addTextChangedListener(new TextChangedListener());
		// Masks the typed password characters.
		passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
	}
	
	private void launchRegisterActivity() {
		launchChildActivity(RegisterActivity.class);
	}
	
	@Override
	protected void onDestroy() {
		FeedbackManager.getInstance().detachActivity(this);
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
	 * Clears the previous error and the keyboard, then checks the email before the password, so
	 * only the first failing field's message is shown; the server is called only when both pass.
	 */
	private class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Analytics.getInstance().sendEvent(getBaseContext(), getAnalyticsCategory(),
					String.format("%s-Login", getAnalyticsKey()));
			hideError();
			hideSoftKeyboard();
			EditText emailEditText = (EditText)findViewById(R.id.email);
			String email = emailEditText.getText().toString();
			EditText passwordEditText = (EditText)findViewById(R.id.password);
			String password = passwordEditText.getText().toString();
			
			if (!mEmailValidator.validate(email)){
				showError(mEmailValidator.getErrorMessageId());
			}
			else if (!mPasswordValidator.validate(password)){
				showError(mPasswordValidator.getErrorMessageId());
			}
			else {
				showLoading();
				// The credentials go into the response handler so that onRetry can resend the same
				// login; the loading indicator stays up until that handler hides it.
				SecondScreenServerInterface.getInstance().loginWithUser(LoginActivity.this, email, password, new LoginResponseReceived(LoginActivity.this, "Login", email, password));
			}
		}
	}

	private class LoginResponseReceived extends AutoErrorNotifyResponseReceived {
		
		private final String mEmail;
		private final String mPassword;
		
		public LoginResponseReceived(Context context, String requestName, String username, String password) {
			super(context, requestName);
			mEmail = username;
			mPassword = password;
		}

		@Override
		public boolean autoErrorResponseReceived(boolean ok, Throwable error, Object errorInfo) {
			boolean responseProcessedOk = false;

			if(ok) {
				GmsAnalytics.getInstance().sendEventHit(getString(R.string.GA_INTERACTION_CATEGORY), getString(R.string.GA_FORM_SESSION_ACTION), getString(R.string.GA_LOGIN_OK_LABEL));
				// Loading is not hidden on success; navigation continues from
				// CheckAndSendPurchasesFinished once purchases are checked.
				checkAndSendPurchases(new CheckAndSendPurchasesFinished());
			}
			else {
				// Any failed attempt clears the logged-in state in the data model before the error
				// is shown.
				SecondScreenDataModel.getInstance().setLoggedOut(mContext);					
				LoginActivity.this.hideLoading();
				if (errorInfo != null && errorInfo instanceof Integer){
					// Codes 1, 3 and 5 get their own messages, 4 opens the resend-activation
					// dialog, and any other integer falls back to kAuthError2.
					switch ((Integer)errorInfo) {
					case 1:
						LoginActivity.this.showError(R.string.kAuthError1);
						break;
					case 3:
						LoginActivity.this.showError(R.string.kAuthError3);
						break;
					case 4:
						LoginActivity.this.showInactiveUserError();
						break;
					case 5:
						LoginActivity.this.showError(R.string.kAuthError5);
						break;
					default:
						LoginActivity.this.showError(R.string.kAuthError2);
						break;
					}
					return true;
				}
			}
			// Reached on success and on non-integer failures; the stack trace is printed whenever
			// an error object is present.
			if(error != null) {
				error.printStackTrace();
			}
			return responseProcessedOk;
		}

		@Override
		public void onRetry() {
			// Reuses this same handler with the stored email and password, so the retried reply is
			// processed identically.
			LoginActivity.this.showLoading();
			SecondScreenServerInterface.getInstance().loginWithUser(LoginActivity.this, mEmail, mPassword, this);				
		}
	}

	private void proceed() {
		// The first-login flag is checked before the first-execution preference. The
		// favourite-teams result clears the flag and calls proceed again, so the second pass takes
		// the else branch.
		if (SecondScreenDataModel.getInstance().isFirstLogin()) {
			Intent intent = new Intent(this, LoginFavouriteTeamsActivity.class);
			intent.putExtra(getString(R.string.ARG_ACCEPT_CANCEL), true);
			startActivityForResult(intent, LoginFavouriteTeamsActivity.REQ_CODE_FAVORITE_TEAMS);
		}
		else {
			UserPreferences userPreferences = new UserPreferences(this);
			if (userPreferences.isFirstLoginExecution()) {
				// The preference is cleared before home opens, so only the first login execution
				// goes home; later logins return to the previous screen via onBackPressed.
				userPreferences.setFirstLoginExecution(false);
				launchHomeActivity();
			} else {
				onBackPressed();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 on RESULT_OK sends the acceptance to the server and opens home only after
		// a successful reply; any other result logs the user out and hides loading.
		case 1: {
			if(resultCode == RESULT_OK){
				SecondScreenServerInterface.getInstance().updateAcceptConditions(this, new AutoErrorNotifyResponseReceived(this, "updateAcceptConditions")  {
					@Override
					public boolean autoErrorResponseReceived(boolean ok, Throwable error, Object errorInfo) {
						boolean responseProcessedOk = false;
						if (ok){
							launchHomeActivity();
							responseProcessedOk = true;
						}
						return responseProcessedOk;
					}

					@Override
					public void onRetry(){
						SecondScreenServerInterface.getInstance().updateAcceptConditions(LoginActivity.this, this);
					}
				});
			}
			else{
				SecondScreenDataModel.getInstance().setLoggedOut(this);					
				LoginActivity.this.hideLoading();
			}
			break ;
		}
		// Handled whatever the result code, so accepting or backing out of the favourites screen
		// both clear the first-login flag and continue through proceed.
		case (LoginFavouriteTeamsActivity.REQ_CODE_FAVORITE_TEAMS): {
			SecondScreenDataModel.getInstance().setIsFirstLogin(false);
			proceed();
			break ;
		}
		}
	}
	
	private class CheckAndSendPurchasesFinished implements OnCheckAndSendPurchasesFinishedListener {

		@Override
		public void onCheckAndSendPurchasesFinished() {
			// With conditions already accepted the login flow continues; otherwise the terms
			// activity is launched for a result.
			if(SecondScreenDataModel.getInstance().isAcceptConditions()) {
				proceed();
			}else {
				launchTermsAndConditionsActivityForResult();
			}
		}
	}

	private void showInactiveUserError() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.kAuthError4))
				.setMessage(getString(R.string.kResendActivationMail))
				.setPositiveButton(getString(R.string.kIPhoneAVYes), new ResendActivationMailPositiveButtonClickListener())
				.setNegativeButton(getString(R.string.kIPhoneAVNo), null)
				.setCancelable(false)
				.show();
	}
	
	private class ResendActivationMailPositiveButtonClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface d, int which) {
			LoginActivity.this.showLoading();
			
			EditText emailEditText = (EditText)findViewById(R.id.email);
			// The email is trimmed for the resend request, while the login path sends the field
			// text as typed.
			String email = emailEditText.getText().toString().trim();
			SecondScreenServerInterface.getInstance().resendActivationMail(LoginActivity.this, new ResendActivationMailResponseReceived(LoginActivity.this, "Resend activation email", email), email);
		}
	}
	
	private class ResendActivationMailResponseReceived extends AutoErrorNotifyResponseReceived {
		private String mEmail;

		public ResendActivationMailResponseReceived(Context context, String requestName, String email) {
			super(context, requestName);
			mEmail = email;
		}

		@Override
		public boolean autoErrorResponseReceived(boolean ok, Throwable error, Object errorInfo) {
			LoginActivity.this.hideLoading();
			String message = null;
			String buttonText = getString(R.string.kAccept);
			AlertDialog.Builder b = new AlertDialog.Builder(LoginActivity.this);
			if (ok){
				String title = getString(R.string.kPEFMailTitle);
				b.setTitle(title);
				message = getString(R.string.kPEFMailSent);
			}
			else if (errorInfo != null && errorInfo instanceof Integer){
				switch ((Integer)errorInfo) {
				case 1:
					message = getString(R.string.kURErr1);
					break;
				case 2:
					message = getString(R.string.kURTErr4);
					break;
				default :
					message = getString(R.string.kMessageUnexpectedError);
					break;
				}
			}
			b.setMessage(message)
					.setPositiveButton(buttonText, null)
					.setCancelable(false)
					.show();
			return false;
		}

		@Override
		public void onRetry() {
			SecondScreenServerInterface.getInstance().resendActivationMail(LoginActivity.this, this, mEmail);
		}
	}
	
	/**
	 * Clears the error on every edit of either field, so a stale message disappears as soon as the
	 * user types.
	 */
	private class TextChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			hideError();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}						

	}

	//Logging Layout Management
	private TextValidator mEmailValidator;
	/**
	 * Assigned in onCreate; the click listener dereferences both, so they must be set before any
	 * click.
	 */
	private TextValidator mPasswordValidator;
	
	private void showError(int resource){
		TextView errorMessageTextView = (TextView)this.findViewById(R.id.error_message);
		errorMessageTextView.setText(resource);
		errorMessageTextView.setVisibility(View.VISIBLE);
	}
	
	private void hideError(){
		TextView errorMessageTextView = (TextView)this.findViewById(R.id.error_message);
		errorMessageTextView.setText("");
		// INVISIBLE rather than GONE keeps the error view's space, so the form does not shift when
		// an error appears or clears.
		errorMessageTextView.setVisibility(View.INVISIBLE);
	}
	
	public void hideSoftKeyboard() {
	    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    View currentFocus = getCurrentFocus();
	    // getCurrentFocus can return null when no view has focus, in which case there is no window
	    // token to hide from.
	    if (currentFocus != null) {
	        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
	    }
	}

	@Override
	public String getAnalyticsScreen() {
		return getString(R.string.GA_LOGIN_SCREEN);
	}
}
