/*
 * Runs the startup screen: it chains server requests (server time, then version check, then setup)
 * and then fires a batch of counted data requests whose completions decrement a shared counter,
 * with automatic login and purchase reconciliation inside that batch. A handler waits at least two
 * seconds, then polls the flag set when the counter reaches zero, and launchActivity routes to one
 * screen. The route depends on login state, first-run preferences and any push-notification extras
 * on the starting intent. A version check can halt the chain with an update dialog whose buttons
 * open the store, exit, or continue with setup. The handler and the billing helper are released in
 * onDestroy.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Window;
import android.widget.TextView;

import com.melsarex.blitfeedback.FeedbackManager;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.fenlenex.imageandroidasynchttp.widget.ImageCache;
import com.raltavo.secondscreen.data.Competition;
import com.raltavo.secondscreen.data.CompetitionMatchDay;
import com.raltavo.secondscreen.utils.Analytics;
import com.raltavo.secondscreen.utils.AutoErrorNotifyResponseReceived;
import com.raltavo.secondscreen.utils.AutoReloginNotifyResponseReceived;
import com.raltavo.secondscreen.utils.BillingHelper;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.raltavo.secondscreen.utils.VersionUpdateType;
import com.raltavo.secondscreen.utils.billing.ConsumeFinishedListener;
import com.raltavo.secondscreen.utils.billing.OnCheckAndSendPurchasesFinishedListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Holds the startup progress state that the nested response handlers share; as inner classes they
 * read and change these fields directly.
 */
public class SplashActivity extends Activity
{
    /**
     * Interval in milliseconds between checks of mAllServerResponsesReceived once the minimum
     * delay has passed.
     */
    private static final int CHECK_AGAIN_TIME = 250;
    /**
     * Minimum time in milliseconds before the first check, so the splash stays at least this long
     * even when every response arrives sooner. Example: if the counter hits zero at 2600 ms, the
     * checks at 2000, 2250 and 2500 fail and the one at 2750 launches.
     */
    private static final int SPLASH_DELAY_TIME = 2000;
    /**
     * Platform name sent with the version check, both on the first call and on retries.
     */
    private static final String ANDROID_PLATFORM = "Android";
    /**
     * Static so onDestroy can cancel the polling Runnable it carries; it stays null when the
     * splash takes the fast path and never waits.
     */
    private static Handler sHandler = null;   
    /**
     * Set only by checkResponsesFinished when the counter returns to zero; only the polling
     * Runnable reads it.
     */
    private boolean mAllServerResponsesReceived = false;
    /**
     * Outstanding counted requests: raised by four after a successful setup and lowered by one per
     * finished chain, so launch waits for live, teams, other apps and the match-day, login and
     * billing chain.
     */
    private int mRequestsInProgress = 0;
    private int mSplashDelay = 0;
    /**
     * Target ids read from the starting intent; each is 0 when its extra is absent.
     */
    private int mCompetitionId;
    private int mSeasonId;
    private int mMatchDay;
    private int mMatchId;
    /**
     * Created only after a login succeeds during this splash, and disposed in onDestroy.
     */
    private BillingHelper mBilling;
    /**
     * Set when a login fails; launchActivity then checks it before every other route and opens the
     * login screen.
     */
    private boolean mWrongCredentials = false;
    /**
     * Push-notification extras. A null tag means a normal launch and selects the default route in
     * launchActivity. The message decides whether the home screen receives the extras.
     */
    private String mFromGcmTag;
    private int mFromGcmType;
    private String mFromGcmMessage;
    private String mFromGcmUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        
        // A missing extra yields 0 for the ids and the type, and null for the strings.
        mSeasonId = getIntent().getIntExtra(getString(R.string.ARG_SEASON), 0);
        mCompetitionId = getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), 0);
        mMatchDay = getIntent().getIntExtra(getString(R.string.ARG_MATCH_DAY), 0);
        mMatchId = getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), 0);
        mFromGcmTag = getIntent().getStringExtra(getString(R.string.ARG_GCM_TAG));
        mFromGcmType = getIntent().getIntExtra(getString(R.string.ARG_GCM_TYPE), 0);
        mFromGcmMessage = getIntent().getStringExtra(getString(R.string.ARG_GCM_MESSAGE));
        mFromGcmUrl = getIntent().getStringExtra(getString(R.string.ARG_GCM_URL));
        
        try
        {
            // Look up and call createBitmap through reflection; any failure is ignored.
            Class<?> bitmapClass = Class.forName("android.graphics.Bitmap");
            Class<?> bufferClass = Class.forName("java.nio.Buffer");

            Method createBitmap = bitmapClass.getMethod("createBitmap",
                    new Class[] { Integer.class, Integer.class, Bitmap.Config.class });
            Method bufferCreateBitmap = bufferClass.getMethod("createBitmap",
                    new Class[] { Integer.class, Integer.class, Bitmap.Config.class });

            Bitmap bitmap = (Bitmap) createBitmap.invoke(null, 300, 200, Bitmap.Config.ARGB_8888);
            Bitmap bufferBitmap = (Bitmap) bufferCreateBitmap.invoke(null, 300, 200, Bitmap.Config.ARGB_8888);

            bufferBitmap.recycle();
            bitmap.recycle();
        }
        catch(ClassNotFoundException ex)
        {
        }
        catch(NoSuchMethodException mex)
        {
        }
        catch(IllegalAccessException iae)
        {
        }
        catch(IllegalArgumentException ex)
        {
        }
        catch(InvocationTargetException ex)
        {
        } 
        catch (Exception ex)
        {
        }
        
        // Reset for no aparecer pantalla de retry cada vez que se inicia la aplicacion.
        AutoErrorNotifyResponseReceived.resetPendingRetries();
        
        // Attached here and detached in onDestroy, so the manager holds this activity only during
        // its lifetime.
        FeedbackManager.getInstance().attachActivity(this);
        
        // Show the version number.
        try
        {
            // The version name is also stored in the server interface, which the version check
            // reads back. The label shows the name with the code in parentheses, so name 2.3 and
            // code 41 display as "2.3 (41)".
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            SecondScreenServerInterface.setVersion(version);
            ((TextView)findViewById(R.id.version)).setText(version + " (" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Never gets here.
            SecondScreenServerInterface.setVersion("unknown");
        }
        
        // When the data model says the splash already finished in this process, routing happens at
        // once with the data already loaded. All server requests and the delay are skipped.
        if (SecondScreenDataModel.getInstance().getSplashDone())
        {
            launchActivity();
        }
        else
        {
            // Starts the request chain: server time, then version check, then setup, then the
            // counted batch.
            SecondScreenServerInterface.getInstance().loadServerTime(this, new ServerTimeResponseReceived(this, "ServerTime"));
            
            // Ask for the server responses to show the alert dialog if needed.
            sHandler = new Handler();
            // The Runnable reposts itself every CHECK_AGAIN_TIME ms until the flag is set, and
            // stops without launching once the activity is finishing.
            sHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    if (!isFinishing())
                    {
                        if (mAllServerResponsesReceived)
                        {
                            Log.d("Splash", "All server responses received!");
                            
                            // Obtains the shared image cache with this context, so it exists
                            // before the next screen starts.
                            ImageCache.getInstance(SplashActivity.this);
                            
                            // Marked done before routing so a later launch in the same process
                            // takes the fast path above.
                            SecondScreenDataModel.getInstance().setSplashDone(true);
                            launchActivity();
                        }
                        else
                        {
                            sHandler.postDelayed(this, CHECK_AGAIN_TIME);
                        }
                    }
                }
            }, SPLASH_DELAY_TIME);
        }
    }
    
    /**
     * Picks one destination in priority order: wrong credentials, logged in without accepted
     * conditions, first run after an update, first run, push tag, then a default based on the
     * current match-day status. Every launcher finishes the splash, except launchMatchActivity
     * when it finds no positive match day.
     */
    private void launchActivity()
    {
        UserPreferences userPreferences = new UserPreferences(this);
        
        // Only a returning device with no logged user refreshes the anonymous token; the first run
        // skips it.
        if (!userPreferences.isFirstExecution() && !SecondScreenDataModel.getInstance().isLogged())
        {
            // App already executed but no user logged. Update anonymous token.
            SecondScreenServerInterface.getInstance().registerAnonymousDeviceToken(getApplicationContext());
        }
        
        SecondScreenDataModel dataModel = SecondScreenDataModel.getInstance();
        
        if (mWrongCredentials)
        {
            launchLoginActivity();
        }
        else if (SecondScreenDataModel.getInstance().isLogged() && !SecondScreenDataModel.getInstance().isAcceptConditions())
        {
            // User logged but does not accept conditions yet. Must request data again. 
            SecondScreenDataModel.getInstance().setLoggedOut(this);
            
            launchLoginActivityWithNotAcceptedTermsDialog();
        }
        else if (userPreferences.isFirstExecutionAfterUpdate())
        {
            // The update check comes before isFirstExecution, so an upgrade is reported to
            // analytics and still lands on the welcome screen.
            Analytics.getInstance().sendEvent(this, "Downloads", "Upgrade");
            launchWelcomeActivity();
        }
        else if (userPreferences.isFirstExecution())
        {
            launchWelcomeActivity();
        }
        else if(this.mFromGcmTag != null)
        {
            // The generic tag always goes home. Any other tag needs the intent's competition to
            // exist among the loaded competitions; otherwise home is used.
            if(this.mFromGcmTag.equals("kGenericPush"))
            {
                launchHomeActivity();
            }
            else
            {
                SparseArray<Competition> competitions = dataModel.getCompetitionsSparseArray();
                Competition currentCompetition = competitions.get(mCompetitionId);
                if(currentCompetition == null)
                {
                    launchHomeActivity();
                }
                else
                {
                    // A competition that is not the main one opens the match day screen, whatever
                    // the tag.
                    if(!currentCompetition.isMainCompetition())
                    {
                        int competitionsSize = competitions.size(); 
                        for (int i = 0; i < competitionsSize && competitions.valueAt(i).getCompetitionId() != mCompetitionId; i++);
                        
                        launchMatchDayActivity();
                    }
                    else
                    {
                        // For the main competition, the lineup, reminder and ended tags go to the
                        // match screen. The live-event tags may go to the live game screen, and
                        // any other tag also goes to the match screen.
                        if (!(this.mFromGcmTag.equals("kLineupAvailable")
                                || this.mFromGcmTag.equals("kMatchReminder") 
                                || this.mFromGcmTag.equals("kMatchEnded")))
                        {
                            if (this.mFromGcmTag.equals("kMatchStarted") 
                                    || this.mFromGcmTag.equals("kMatchFirstHalfEnded")
                                    || this.mFromGcmTag.equals("kMatchSecondHalfStarted") 
                                    || this.mFromGcmTag.equals("kGoal") 
                                    || this.mFromGcmTag.equals("kOwnGoal") 
                                    || this.mFromGcmTag.equals("kScoredPenalty") 
                                    || this.mFromGcmTag.equals("kRedcard"))
                            {
                                // The live game screen needs three things: the competition id
                                // equals the configured main league id, a user is logged in, and
                                // the purchase clause holds. That clause is true whenever
                                // purchases are disabled; otherwise it needs the full-season
                                // purchase.
                                if (mCompetitionId == getResources().getInteger(R.integer.competition_liga_bbva) &&
                                        dataModel.isLogged() && 
                                        (!SettingsManager.ENABLE_PURCHASES ||
                                                (SettingsManager.ENABLE_PURCHASES && dataModel.isFullSeasonItemPurchasedByUser())))
                                {
                                    launchVirtualArena();
                                }
                                else
                                {
                                    launchMatchActivity(mSeasonId, mCompetitionId, mMatchDay, mMatchId);
                                }
                            }
                            else
                            {
                                launchMatchActivity(mSeasonId, mCompetitionId, mMatchDay, mMatchId);
                            }
                        }
                        else
                        {
                            launchMatchActivity(mSeasonId, mCompetitionId, mMatchDay, mMatchId);
                        }
                    }
                }
            }
        }
        else
        {
            // Default route: the current match day of the configured league decides. A day with
            // in-progress status opens the match day screen; no match day or any other status goes
            // home.
            int competitionId = getResources().getInteger(R.integer.competition_liga_bbva);
            Competition competition = SecondScreenDataModel.getInstance().getCompetitionsSparseArray().get(
                    competitionId);
            CompetitionMatchDay currentMatchDay = SecondScreenDataModel.getInstance().getServerCurrentMatchDay(
                    competition.getSeasonId(), competitionId);
            
            if (currentMatchDay != null && currentMatchDay.getStatusType() == CompetitionMatchDay.MatchDayStatusType.InMatchDayStatusType)
            {
                launchMatchDayActivity();
            }
            else
            {
                launchHomeActivity();
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        FeedbackManager.getInstance().detachActivity(this);
        
        // Removing every callback stops the polling Runnable, which could otherwise call
        // launchActivity on a destroyed activity. The static handler is then cleared.
        if (sHandler != null)
        {
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
        
        // The billing helper exists only if a login succeeded during this splash.
        if (mBilling != null)
        {
            mBilling.dispose();
        }
        
        super.onDestroy();
    }
    
    /**
     * Called once per finished counted chain; the flag is set only when the counter lands exactly
     * on zero. Example: after setup the counter is 4, and the fourth call brings it to 0.
     */
    private void checkResponsesFinished()
    {
        mRequestsInProgress--;
        
        if (mRequestsInProgress == 0)
        {
            mAllServerResponsesReceived = true;
        }
    }
    
    /**
     * Clears the task so home becomes the root. The push type, message and URL are forwarded only
     * when a message came with the intent.
     */
    private void launchHomeActivity()
    {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        
        if(mFromGcmMessage != null)
        {
            intent.putExtra(getString(R.string.ARG_GCM_TYPE), this.mFromGcmType);
            intent.putExtra(getString(R.string.ARG_GCM_MESSAGE), this.mFromGcmMessage);
            intent.putExtra(getString(R.string.ARG_GCM_URL), this.mFromGcmUrl);
        }
        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    
    /**
     * A non-positive match day falls back to the data model's current one for that season and
     * competition. If that is still not positive, nothing starts and the splash stays open.
     */
    private void launchMatchActivity(int seasonId, int competitionId, int matchDay, int matchId)
    {
        if (matchDay <= 0)
        {
            matchDay = SecondScreenDataModel.getInstance().getCurrentMatchDay(seasonId, competitionId);
        }
        
        if (matchDay > 0)
        {
            Intent intent = new Intent(SplashActivity.this, MatchActivity.class);
            intent.putExtra(getString(R.string.ARG_SEASON), seasonId);
            intent.putExtra(getString(R.string.ARG_COMPETITION), competitionId);
            intent.putExtra(getString(R.string.ARG_MATCH_DAY), matchDay);
            intent.putExtra(getString(R.string.ARG_MATCH_ID), matchId);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }
    
    /**
     * Passes the main-activity extra as true, as both login launchers do, and finishes the splash
     * right after starting the screen.
     */
    private void launchMatchDayActivity()
    {
        Intent intent = new Intent(SplashActivity.this, MatchDayActivity.class);
        intent.putExtra(getString(R.string.ARG_MAIN_ACTIVITY), true);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
    
    private void launchWelcomeActivity()
    {
        Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    
    /**
     * Login route after bad credentials: it offers the register-later button and suppresses the
     * terms popup. launchLoginActivityWithNotAcceptedTermsDialog inverts both of these.
     */
    private void launchLoginActivity()
    {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra(getString(R.string.ARG_MAIN_ACTIVITY), true);
        intent.putExtra(getString(R.string.ARG_SHOW_REGISTER_LATER_BUTTON), true);
        intent.putExtra(getString(R.string.ARG_SHOW_TITLE_BAR), false);
        intent.putExtra(getString(R.string.ARG_SHOW_NOT_ACCEPTED_TERMS_POPUP), false);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    
    private void launchLoginActivityWithNotAcceptedTermsDialog()
    {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra(getString(R.string.ARG_MAIN_ACTIVITY), true);
        intent.putExtra(getString(R.string.ARG_SHOW_REGISTER_LATER_BUTTON), false);
        intent.putExtra(getString(R.string.ARG_SHOW_TITLE_BAR), false);
        intent.putExtra(getString(R.string.ARG_SHOW_NOT_ACCEPTED_TERMS_POPUP), true);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    
    /**
     * Sends the game state for the push's season, competition and match, and leaves the next step
     * to a response handler built with those ids. The splash finishes without waiting for the
     * reply.
     */
    private void launchVirtualArena()
    {
        NotifyResponseReceived notify = new GoToLiveGameStateResponseReceived(this, mSeasonId, mCompetitionId, mMatchId, null, true);
        SecondScreenServerInterface.getInstance().sendGameState(this, mSeasonId, mCompetitionId, mMatchId, notify);
        finish();
    }
    
    /**
     * First link of the chain: a successful server time triggers the version check. A failure
     * sends nothing here, so the chain continues only through onRetry.
     */
    private class ServerTimeResponseReceived extends AutoErrorNotifyResponseReceived
    {
        public ServerTimeResponseReceived(Context context, String requestName)
        {
            super(context, requestName);
        }
        
        @Override
        public boolean autoErrorResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            Log.d("Splash", "ServerTimeResponseReceived ok[" + success + "]");
            
            if(success)
            {
                // Check for mandatory version updates.
                SecondScreenServerInterface.getInstance().sendCheckVersion(SplashActivity.this, SecondScreenServerInterface.getVersion(), ANDROID_PLATFORM, new CheckVersionResponseReceived(SplashActivity.this, "CheckVersion"));      
            }
            
            return false;
        }
        
        @Override
        public void onRetry()
        {
            // The retry reuses this handler, so a successful retry still continues into the
            // version check.
            Log.d("Splash", "ServerTimeResponseReceived retry");
            SecondScreenServerInterface.getInstance().loadServerTime(SplashActivity.this, this);
        }
    }
    
    /**
     * Second link: shows a blocking dialog for a mandatory or recommended update. Any other update
     * type, and also a failed check, goes straight to setup.
     */
    private class CheckVersionResponseReceived extends AutoErrorNotifyResponseReceived
    {
        public CheckVersionResponseReceived(Context context, String requestName)
        {
            super(context, requestName);
        }
        
        @Override
        public boolean autoErrorResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            // Built up front but shown only for the two update types.
            AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
            alertDialog.setIcon(R.drawable.lfp_logo);
            
            if (success)
            {
                VersionUpdateType versionType = SecondScreenDataModel.getInstance().getVersionUpdateType();
                switch (versionType)
                {
                // Mandatory: the only choices are the store or exiting, so setup is never sent
                // from this branch.
                case VersionUpdateMandatory:
                    alertDialog.setTitle(R.string.kUpdateMandatory);
                    alertDialog.setMessage(getString(R.string.kUpdateMandatoryMessage));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.kUpdateGooglePlay), new AlertStoreOnClickListener(alertDialog));
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.kExit), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    });
                    alertDialog.show();
                    return false;
                    
                // Recommended: cancelling hides the dialog and continues with setup, because the
                // cancel listener is built with finish set to false.
                case VersionUpdateRecommended:
                    alertDialog.setTitle(R.string.kUpdateRecommended);
                    alertDialog.setMessage(getString(R.string.kUpdateRecommendedMessage));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.kUpdateGooglePlay), new AlertStoreOnClickListener(alertDialog));
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.kUpdateCancel), new AlertCancelOnClickListener(alertDialog, false));
                    alertDialog.show();
                    return false;
                    
                default:
                    break;
                }
            }
            
            // Reached for any other update type and for a failed check.
            SecondScreenServerInterface.getInstance().sendSetup(SplashActivity.this, new SetupResponseReceived(SplashActivity.this));
            return true;
        }
        
        @Override
        public void onRetry()
        {
            SecondScreenServerInterface.getInstance().sendCheckVersion(SplashActivity.this, SecondScreenServerInterface.getVersion(), ANDROID_PLATFORM, this);
        }
    }
    
    /**
     * Third link: a successful setup starts the per-competition match day sync and the four
     * counted requests. A failed setup continues only through onRetry.
     */
    private class SetupResponseReceived extends SecurizedNotifyResponseReceived
    {
        public SetupResponseReceived(Context context)
        {
            super(context, "Setup");
        }
        
        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            if (success)
            {
                // Need to sync All MatchDays because I will not refresh matchdays and needs updateHistory to be correct.
		       	List<Competition> arrayCompetitions = SecondScreenDataModel.getInstance().getCompetitionsArrayList();
		       	// These match day requests are not counted, so the splash can launch before they
		       	// answer.
		       	for (Competition competition : arrayCompetitions)
		       	{
		       		int seasonId = competition.getSeasonId();
                 	int competitionId = competition.getCompetitionId();
                 	SecondScreenServerInterface.getInstance().getAllMatchDaysList(SplashActivity.this, seasonId, competitionId, new GetAllMatchDaysResponseReceived(SplashActivity.this, "getAllMatchDays", seasonId, competitionId));
		        }
           		
           		// One count for each of the four requests sent below. For the current-match-day
           		// request, the count may be released later through the login and billing chain
           		// when automatic login applies.
           		mRequestsInProgress += 4;
           		SecondScreenServerInterface.getInstance().sendLive(SplashActivity.this, new LiveResponseReceived(SplashActivity.this));
           		SecondScreenServerInterface.getInstance().sendTeams(SplashActivity.this, new TeamsResponseReceived(SplashActivity.this, "Teams"));
           		SecondScreenServerInterface.getInstance().sendCurrentMatchDay(SplashActivity.this, new MatchDayProviderResponseReceived(SplashActivity.this));
                SecondScreenServerInterface.getInstance().getOtherLfpApps(SplashActivity.this, new OtherLfpAppsResponseReceived(SplashActivity.this));
            }
            
            return false;
        }
        
        @Override
        public void onRetry()
        {
            SecondScreenServerInterface.getInstance().sendSetup(SplashActivity.this, this);
        }

		@Override
		public boolean noMoreRetries() {
			return false;
		}
    }
    
    /**
     * Handles the current match day reply and decides whether its count is released now or after
     * an automatic login.
     */
    private class MatchDayProviderResponseReceived extends SecurizedNotifyResponseReceived
    {
        public MatchDayProviderResponseReceived(Context context)
        {
            super(context, "MatchDay");
        }
        
        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            Log.d("Splash", "MatchDayProviderResponseReceived ok[" + success + "]");
            
            if(success)
            {
                UserPreferences userPreferences = new UserPreferences(SplashActivity.this);
                // With automatic login on and a non-empty refresh token, a login is sent and the
                // count passes to LoginResponseReceived. With no usable token, the count is
                // released here.
                if(userPreferences.isAutomaticLoginChecked())
                {
                    String refreshToken = userPreferences.getRefreshToken();
                    if(refreshToken != null && refreshToken.length() > 0)
                    {
                        String objectId = userPreferences.getObjectId();
                        Long userId = userPreferences.getUserId();
                        // A missing stored user id or object id forces a login with the stored
                        // email and password; otherwise the refresh token is used.
                        if(userId == null || objectId == null)
                        {
                            String email = userPreferences.getEmail();
                            String password = userPreferences.getPassword();
                            SecondScreenServerInterface.getInstance().loginWithUser(SplashActivity.this, email, password, new LoginResponseReceived(SplashActivity.this, "Login", refreshToken));
                        }
                        else
                        {
                            SecondScreenServerInterface.getInstance().automaticLoginRefresh(SplashActivity.this, refreshToken, new LoginResponseReceived(SplashActivity.this, "Login", refreshToken));
                        }
                    }
                    else
                    {
                        checkResponsesFinished();
                    }
                }
                else
                {
                    // Without automatic login the user is logged out before routing.
                    SecondScreenDataModel.getInstance().setLoggedOut(SplashActivity.this);
                    checkResponsesFinished();
                }
            }
            
            return false;
        }
        
        @Override
        public void onRetry()
        {
            Log.d("Splash", "MatchDayProviderResponseReceived retry...");
            SecondScreenServerInterface.getInstance().sendCurrentMatchDay(SplashActivity.this, this);
        }

        @Override
        public boolean noMoreRetries() { return false; }
    }
    
    /**
     * Owns the match day request's count once a login is sent. A failure releases the count at
     * once and flags wrong credentials; a success hands the count to billing setup.
     */
    private class LoginResponseReceived extends AutoErrorNotifyResponseReceived
    {
        private final String mRefreshToken;
        private final Activity mContext;
        
        public LoginResponseReceived(Activity context, String requestName, String refreshToken)
        {
            super(context, requestName);
            mRefreshToken = refreshToken;
            mContext = context;
        }
        
        @Override
        public boolean autoErrorResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            Log.d("Splash", "LoginResponseReceived ok[" + success + "]");
            if(success)
            {
                // The helper is created once; BillingSetupFinished then releases the count when
                // setup ends.
                if(mBilling == null)
                {
                    mBilling = new BillingHelper(mContext);
                    mBilling.initialize(new BillingSetupFinished());
                }
            }
            else
            {
                if(error != null)
                {
                    error.printStackTrace();
                }
                
                // Bad credentials, logout.
                mWrongCredentials = true;
                checkResponsesFinished();
            }
            
            return true;
        }
        
        @Override
        public void onRetry()
        {
            Log.d("Splash", "LoginResponseReceived retry...");
            // Retries always use the refresh-token call with the stored token, whichever login
            // call was sent first.
            SecondScreenServerInterface.getInstance().automaticLoginRefresh(SplashActivity.this, mRefreshToken, this);
        }
    }
    
    /**
     * Reconciles the full-season purchase after billing setup. Every branch releases the count,
     * either directly or through CheckAndSendPurchasesFinished after a consume or a receipt
     * upload.
     */
    private class BillingSetupFinished implements BillingHelper.OnBillingSetupFinishedListener
    {
        @Override
        public void onBillingSetupFinished(boolean success)
        {
            Log.d("Splash", "BillingSetupFinished.onBillingSetupFinished success[" + success + "]");
            
            if (success)
            {
                if(SecondScreenDataModel.getInstance().isFullSeasonItemPurchasedByUser())
                {
                    // Already purchased.
                    checkResponsesFinished();
                }
                else if (mBilling.isPurchased(SettingsManager.FULL_SEASON_STORE_ID)) 
                {
                    // Purchased, but was not validated properly.
                    if(BillingHelper.consumeFailed(SplashActivity.this))
                    {
                        // Consume failed. Retry.
                        mBilling.consume(SettingsManager.FULL_SEASON_STORE_ID, new ConsumeFinishedListener(SplashActivity.this, new CheckAndSendPurchasesFinished()));
                        // The failed-consume flag is cleared right after the consume is started,
                        // before its result is known.
                        BillingHelper.setConsumeFailed(SplashActivity.this, false);
                    }
                    else if (SecondScreenDataModel.getInstance().getStoreItem() != null)
                    {
                        // Send receipt to the server.
                        int itemId = SecondScreenDataModel.getInstance().getStoreItem().getItemId();
                        // Sends the store receipt with the server's item id;
                        // SetPurchaseNotifyResponseReceived consumes the item only after the
                        // server accepts the receipt.
                        String receipt = mBilling.getReceipt(SettingsManager.FULL_SEASON_STORE_ID);
                        SecondScreenServerInterface.getInstance().sendSetPurchase(SplashActivity.this,
                                itemId, receipt, 
                                new SetPurchaseNotifyResponseReceived(SplashActivity.this, itemId, receipt, new CheckAndSendPurchasesFinished()));
                    }
                    else
                    {
                        // Nothing to do!
                        checkResponsesFinished();
                    }
                }
                else
                {
                    // Not purchased in the store, so a leftover failed-consume flag is cleared.
                    BillingHelper.setConsumeFailed(SplashActivity.this, false);
                    checkResponsesFinished();
                }
            }
            else
            {
                // A failed billing setup still releases the count, so the splash is not held up.
                checkResponsesFinished();
            }
        }
    }
    
    /**
     * Bridges the purchase listeners to checkResponsesFinished, so the consume and upload paths
     * release the same single count.
     */
    private class CheckAndSendPurchasesFinished implements OnCheckAndSendPurchasesFinishedListener
    {
        @Override
        public void onCheckAndSendPurchasesFinished()
        {
            checkResponsesFinished();
        }
    }
    
    /**
     * Uploads a purchase receipt. On success it consumes the item and passes the listener to the
     * consume call; on failure it calls the listener at once.
     */
    private class SetPurchaseNotifyResponseReceived extends AutoReloginNotifyResponseReceived
    {
        private final int mItemId;
        private final String mReceipt;
        private final OnCheckAndSendPurchasesFinishedListener mListener;
        
        public SetPurchaseNotifyResponseReceived(Context context, int itemId, String receipt, OnCheckAndSendPurchasesFinishedListener listener)
        {
            super(context, "SetPurchase");
            mItemId = itemId;
            mReceipt = receipt;
            mListener = listener;
        }
        
        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            Log.d("Splash", "SetPurchaseNotifyResponseReceived ok[" + success + "]");
            
            if(success)
            {
                // Consume the purchase.
                mBilling.consume(SettingsManager.FULL_SEASON_STORE_ID, new ConsumeFinishedListener(SplashActivity.this, mListener));
            }
            else
            {
                mListener.onCheckAndSendPurchasesFinished();
            }
            
            return true;
        }
        
        /**
         * Returns true, unlike the setup-chain handlers, which return false.
         */
        @Override
        public boolean noMoreRetries()
        {
            return true;
        }
        
        @Override
        public void refreshTokenNotLoaded()
        {
        }
        
        @Override
        public void onRetry()
        {
            Log.d("Splash", "SetPurchaseNotifyResponseReceived retry...");
            // A retry resends the same item id and receipt with this handler.
            SecondScreenServerInterface.getInstance().sendSetPurchase(SplashActivity.this, mItemId, mReceipt, this);
        }
    }
    
    /**
     * Counted request: only a successful reply releases its count, so a failure keeps the splash
     * waiting until a retry succeeds.
     */
    private class TeamsResponseReceived extends AutoErrorNotifyResponseReceived
    {
        public TeamsResponseReceived(Context context, String requestName)
        {
            super(context, requestName);
        }
        
        @Override
        public boolean autoErrorResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            Log.d("Splash", "TeamsResponseReceived ok[" + success + "]");
            
            if (success)
            {
                checkResponsesFinished();
            }
            
            return false;
        }
        
        @Override
        public void onRetry()
        {
            Log.d("Splash", "TeamsResponseReceived retry...");
            SecondScreenServerInterface.getInstance().sendTeams(SplashActivity.this, this);
        }
    }
    
    /**
     * Counted like the teams request: only success releases the count, and onRetry resends with
     * this same handler.
     */
    private class LiveResponseReceived extends SecurizedNotifyResponseReceived
    {
        public LiveResponseReceived(Context context)
        {
            super(context, "Live");
        }
        
        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            Log.d("Splash", "LiveResponseReceived ok[" + success + "]");
            
            if(success)
            {
                checkResponsesFinished();
            }
            
            return false;
        }
        
        @Override
        public void onRetry()
        {
            Log.d("Splash", "LiveResponseReceived retry...");
            SecondScreenServerInterface.getInstance().sendLive(SplashActivity.this, this);
        }

		@Override
		public boolean noMoreRetries() {
			return false;
		}
    }
    
    /**
     * Counted the same way: a failed reply releases nothing, and the splash waits until a retry
     * succeeds.
     */
    private class OtherLfpAppsResponseReceived extends SecurizedNotifyResponseReceived
    {
        public OtherLfpAppsResponseReceived(Context context)
        {
            super(context, "OtherLfpApps");
        }
        
        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            Log.d("Splash", "OtherLfpAppsResponseReceived ok[" + success + "]");
            
            if(success)
            {
                checkResponsesFinished();
            }
            
            return false;
        }
        
        @Override
        public void onRetry()
        {
            Log.d("Splash", "OtherLfpAppsResponseReceived retry...");
            SecondScreenServerInterface.getInstance().getOtherLfpApps(SplashActivity.this, this);
        }

		@Override
		public boolean noMoreRetries() {
			return false;
		}
    }
    
    /**
     * Cancel button of the update dialog: with finish false it continues to setup, with true it
     * closes the splash.
     */
    private class AlertCancelOnClickListener implements DialogInterface.OnClickListener
    {
        private final AlertDialog mAlertDialog;
        private final boolean mFinish;
        
        public AlertCancelOnClickListener(AlertDialog alertDialog, boolean finish)
        {
            super();
            mAlertDialog = alertDialog;
            mFinish = finish;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            mAlertDialog.hide();
            if(!mFinish)
            {
                SecondScreenServerInterface.getInstance().sendSetup(SplashActivity.this, new SetupResponseReceived(SplashActivity.this));
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Store button: opens the store page for this package, and falls back to a web page when no
     * app handles the store scheme. It then shows a notice instead of continuing, so setup is not
     * sent.
     */
    private class AlertStoreOnClickListener implements DialogInterface.OnClickListener
    {
        private final AlertDialog mAlertDialog;
        
        public AlertStoreOnClickListener(AlertDialog alertDialog)
        {
            super();
            mAlertDialog = alertDialog;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            mAlertDialog.hide();
            final String appPackageName = getPackageName();
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            }
            catch (ActivityNotFoundException anfe)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            
            // The notice has no buttons and cannot be cancelled, so it stays on screen over the
            // splash.
            AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
            alertDialog.setIcon(R.drawable.lfp_logo);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(getString(R.string.kUpdateSteps));
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
    
    /**
     * Ignores the reply content; it keeps season and competition only so onRetry repeats the same
     * request.
     */
    private class GetAllMatchDaysResponseReceived extends AutoErrorNotifyResponseReceived
    {
        private int mSeason;
        private int mCompetition;
        
        public GetAllMatchDaysResponseReceived(Context context, String requestName, int season, int competition)
        {
            super(context, requestName);
            mSeason = season;
            mCompetition = competition;
        }
        
        @Override
        public boolean autoErrorResponseReceived(boolean success, Throwable error, Object jsonObject)
        {
            return true;
        }
        
        @Override
        public void onRetry()
        {
            SecondScreenServerInterface.getInstance().getAllMatchDaysList(SplashActivity.this, mSeason, mCompetition, this);
        }
    }
}
