/*
 * Drives onboarding, login, registration, password and settings screens as the app launches them,
 * against a local league server from LeagueData whose setup and teams data are fetched in start.
 * Each next screen is opened from the intent its predecessor started, results are handed back by
 * hand, and asynchronous work is awaited by idling the main looper. When a test needs one fixed
 * answer, answerAll swaps the league server for a server that gives the same status and JSON to
 * every path on the same port. The server interface and data model singletons are set back to
 * logged out before each test.
 */
package com.raltavo.secondscreen;

import static com.raltavo.secondscreen.LeagueData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.utils.UserPreferences;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Onboarding, accounts and settings screens, driven as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * The password secret1 has seven characters, within the length the register form accepts,
	 * since it refuses both 5 and 16.
	 */
	private static final String EMAIL = "ana@mail.com", PASSWORD = "secret1";
	private final SecondScreenServerInterface api = SecondScreenServerInterface.getInstance();
	private final SecondScreenDataModel model = SecondScreenDataModel.getInstance();
	private Context context;
	private LeagueData data;
	/**
	 * Set only once answerAll has run; from then on it holds the port instead of the league
	 * server.
	 */
	private HttpServer fixed;
	/**
	 * Paths the fixed server received. It is locked because the server's handler runs on a thread
	 * other than the test's.
	 */
	private final List<String> fixedPaths = new ArrayList<String>();
	/**
	 * Read on each request, so a later answerAll call changes the reply without restarting the
	 * server.
	 */
	private String fixedReply;

	@Before
	public void start() throws Exception {
		// The data model and server interface are singletons, so their state carries across tests
		// unless reset here.
		context = RuntimeEnvironment.getApplication();
		// Each test begins logged out, with the splash already done.
		model.setLoggedOut(context);
		model.setSplashDone(true);
		data = new LeagueData().league();
		// Two competitions of the season, as the favourite-teams pickers show.
		data.put("setup", "{'competitions':[{'season_id':" + SEASON + ",'competition_id':" + COMP + ",'name':'League','virtual_arena':1,'has_index':1,"
				+ "'competition_type':'League','main_competition':1,'standings':[]},{'season_id':" + SEASON + ",'competition_id':24,'name':'Second',"
				+ "'virtual_arena':0,'has_index':0,'competition_type':'League','main_competition':0,'standings':[]}]}");
		// Competition COMP holds teams HOME and AWAY and competition 24 holds team 3, so the two
		// pickers list two teams and one team.
		data.put("teams", "{'data':[{'competition_id':" + COMP + ",'teams':[{'team_id':" + HOME + ",'team_name':'Home'},{'team_id':" + AWAY
				+ ",'team_name':'Away'}]},{'competition_id':24,'teams':[{'team_id':3,'team_name':'Third'}]}]}");
		// Both payloads are fetched up front through the app's own calls, so a broken server fails
		// the test here.
		assertTrue(call(r -> api.sendSetup(context, r)).success);
		assertTrue(call(r -> api.sendTeams(context, r)).success);
	}

	@After
	public void stop() {
		// Only one server holds the port at a time. If answerAll ran, the league server was
		// already stopped there.
		if (fixed != null) {
			fixed.stop(0);
		} else {
			data.stop();
		}
	}

	// -------- helpers --------- //

	/** Replaces the stand-in with a server that gives every request this reply (status, JSON). */
	private void answerAll(final int status, String json) throws Exception {
		fixedReply = json;
		if (fixed == null) {
			data.stop();
			// The league server must stop first so this one can bind the port of the app's base
			// URL, letting the app's requests reach it unchanged.
			fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(SettingsManager.SERVER_BASE_URL).getPort()), 0);
			fixed.createContext("/", exchange -> {
				synchronized (fixedPaths) {
					fixedPaths.add(exchange.getRequestURI().getPath());
				}
				byte[] body = fixedReply.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Date", "Wed, 16 Dec 2026 00:00:00 GMT");
				// Every path gets the same status and body, e.g. 401 with error 4 for a login or
				// for any other request.
				exchange.sendResponseHeaders(status, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			fixed.start();
		}
	}

	private void register(String email, boolean terms) throws Exception {
		// terms decides whether the new account has accepted the terms, which login checks later.
		assertTrue(call(r -> api.registerUser(context, email, PASSWORD, terms, false, false, r)).success);
	}

	private void login() throws Exception {
		register(EMAIL, true);
		assertTrue(call(r -> api.loginWithUser(context, EMAIL, PASSWORD, r)).success);
	}

	/** Sets up a screen that another one started with this intent (so not the task's root). */
	private static <T extends Activity> ActivityController<T> child(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// The shadow is told before setup, so the screen's creation already sees it as started by
		// another screen.
		shadowOf(controller.get()).setIsTaskRoot(false);
		return controller.setup();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return child(type, intent).get();
	}

	/** The activity that a started this intent for, set up with it. */
	private static <T extends Activity> T follow(Activity a, Class<T> type) throws Exception {
		Intent intent = next(a);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	private static Intent next(Activity a) throws Exception {
		// A start may follow a server reply, so the wait idles the main looper for up to thirty
		// seconds before failing with "nothing started".
		assertTrue("nothing started", TestHttp.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		// Focus moves to the field as real typing would give it; the reset-password test shows a
		// screen acting differently when no field is focused.
		shadowOf(a).setCurrentFocus(field);
		field.setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick returns false when no click listener is set, so the assertion catches a
		// view left without one.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Presses a dialog's button (its listener runs on the main looper). */
	private static void press(AlertDialog dialog, int which) {
		assertTrue(dialog.getButton(which).performClick());
		// Idling runs the work the button's listener posted before the test goes on.
		shadowOf(dialog.getContext().getMainLooper()).idle();
	}

	private static String error(Activity a) {
		TextView error = (TextView) a.findViewById(R.id.error_message);
		// A hidden error view counts as no error, whatever text it still holds.
		return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
	}

	private String text(int id) {
		return context.getString(id);
	}

	/** Waits for a dialog with this message. */
	private AlertDialog dialog(int message) throws Exception {
		// The wait's result is ignored on purpose; the assertion below then reports a wrong or
		// missing message.
		TestHttp.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && text(message).equals(
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text(message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** The favourite teams the server holds for the logged user. */
	private JSONObject serverFavourites() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(SettingsManager.SERVER_BASE_URL + "/favoriteteams").openConnection();
		connection.setRequestProperty("Authorization", "Bearer " + model.getAccessToken());
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			// Reads the whole reply with \A as the delimiter and returns the first entry of
			// data.teams, the first favourite.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data").getJSONArray("teams").getJSONObject(0);
		}
	}

	private static View page(FragmentActivity a, int page) {
		for (Fragment fragment : a.getSupportFragmentManager().getFragments()) {
			// Pages are matched by the number under ARG_PAGE in the fragment arguments, not by
			// pager position; page 3 sits at pager item 2.
			if (fragment.getArguments() != null && fragment.getArguments().getInt(a.getString(R.string.ARG_PAGE)) == page) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page " + page);
	}

	// -------- jobs --------- //

	@Test
	public void welcomeShowsItsPagesAndDoneOpensLoginOnTheFirstRun() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
		// Six pages in all; the last is item 5.
		assertEquals(6, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		shadowOf(welcome.getMainLooper()).idle();
		// Item 2 shows the page numbered 3, since page numbers start at 1.
		View page3 = page(welcome, 3);
		assertEquals(text(R.string.kIPhoneWelcomeP3Title), ((TextView) page3.findViewById(R.id.title)).getText().toString());
		assertEquals(text(R.string.kIPhoneWelcomeP3Detail1), ((TextView) page3.findViewById(R.id.detail)).getText().toString());
		TextView skip = (TextView) welcome.findViewById(R.id.skip_button_text);
		// On the first run the skip text is hidden on inner pages.
		assertEquals(View.GONE, skip.getVisibility());

		pager.setCurrentItem(5, false);
		shadowOf(welcome.getMainLooper()).idle();
		// On the last page it reads Done, and clicking it opens login.
		assertEquals(text(R.string.kWelcomeDone), skip.getText().toString());
		assertTrue(skip.performClick());
		LoginActivity login = follow(welcome, LoginActivity.class);
		// Leaving the welcome pages marks the first run as over.
		assertFalse(new UserPreferences(context).isFirstExecution());
		assertEquals(View.VISIBLE, login.findViewById(R.id.register_later_button).getVisibility());

		// Later, from the side menu's help: skip leaves the screen.
		click(login, R.id.help_menu_option);
		WelcomeActivity help = follow(login, WelcomeActivity.class);
		pager = (ViewPager) help.findViewById(R.id.welcome_pager);
		pager.setCurrentItem(1, false);
		// Opened from help, the text reads Skip already on item 1, and clicking it just finishes
		// the screen.
		assertEquals(text(R.string.kWelcomeSkip), ((TextView) help.findViewById(R.id.skip_button_text)).getText().toString());
		help.findViewById(R.id.skip_button_text).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void firstLoginPicksFavouriteTeamsThenGoesHome() throws Exception {
		register(EMAIL, true);
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// onSkipClick is called directly with a null view.
		welcome.onSkipClick(null);
		LoginActivity login = follow(welcome, LoginActivity.class);
		type(login, R.id.email, EMAIL);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.start_session_button);

		// Login succeeds and starts the favourite-teams picker with ARG_ACCEPT_CANCEL set to true.
		Intent picker = next(login);
		assertTrue(model.isLogged());
		assertTrue(picker.getBooleanExtra(text(R.string.ARG_ACCEPT_CANCEL), false));
		ActivityController<LoginFavouriteTeamsActivity> controller = child(LoginFavouriteTeamsActivity.class, picker);
		LoginFavouriteTeamsActivity favourites = controller.get();
		// The main competition lists HOME and AWAY. Tapping the second, AWAY, moves it into the
		// chosen list.
		ViewGroup teams = (ViewGroup) favourites.findViewById(R.id.bbva_teams_container).findViewById(R.id.list);
		assertEquals(2, teams.getChildCount());
		assertTrue(teams.getChildAt(1).performClick());
		ViewGroup chosen = (ViewGroup) favourites.findViewById(R.id.favorite_teams_container).findViewById(R.id.list);
		assertEquals(1, chosen.getChildCount());
		click(favourites, R.id.accept_button);
		assertEquals(Activity.RESULT_OK, shadowOf(favourites).getResultCode());
		// The choice reaches the server only after the picker pauses, which is why the wait comes
		// after pause().
		controller.pause();
		assertTrue(TestHttp.await(() -> data.server.getLog().contains("POST /favoriteteams 200")));
		assertEquals(AWAY, serverFavourites().getInt("team_id"));

		// Results are not passed between the separately built activities, so the picker's OK is
		// handed to login by hand; login then goes home.
		shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void loginWithoutAcceptedTermsAsksForThemThenSendsTheAcceptance() throws Exception {
		// The account is registered without accepting the terms, so login must ask for them.
		register(EMAIL, false);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.email, EMAIL);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.start_session_button);

		Intent termsIntent = next(login);
		TermsAndConditionsActivity terms = open(TermsAndConditionsActivity.class, termsIntent);
		// Setting the caller marks the screen as opened for a result by login. In that case Accept
		// shows and Close is hidden.
		shadowOf(terms).setCallingActivity(new ComponentName(login, LoginActivity.class));
		assertEquals(View.VISIBLE, terms.findViewById(R.id.accept_button).getVisibility());
		assertEquals(View.GONE, terms.findViewById(R.id.close_button).getVisibility());
		click(terms, R.id.accept_button);
		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
		assertTrue(terms.isFinishing());

		// Login waits for the result and starts nothing before it.
		assertNull(shadowOf(login).peekNextStartedActivity());
		shadowOf(login).receiveResult(termsIntent, Activity.RESULT_OK, new Intent());
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		// The acceptance reaches the server as POST /acceptconditions only once the result
		// arrives.
		assertTrue(data.server.getLog().contains("POST /acceptconditions 200"));
		assertTrue(model.isAcceptConditions());
	}

	@Test
	public void loginShowsTheErrorOfEachMistake() throws Exception {
		register(EMAIL, true);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// An empty e-mail gives kPEFError4 without a request; with an e-mail but no password the
		// error is kPEFError5.
		click(login, R.id.start_session_button);
		assertEquals(text(R.string.kPEFError4), error(login));
		type(login, R.id.email, EMAIL);
		click(login, R.id.start_session_button);
		assertEquals(text(R.string.kPEFError5), error(login));

		// A wrong password and an unknown address are told apart by the server's replies,
		// kAuthError1 and kAuthError3, which arrive asynchronously.
		type(login, R.id.password, "wrong1");
		click(login, R.id.start_session_button);
		assertTrue(TestHttp.await(() -> !error(login).isEmpty()));
		assertEquals(text(R.string.kAuthError1), error(login));
		assertFalse(model.isLogged());
		type(login, R.id.email, "nobody@mail.com");
		click(login, R.id.start_session_button);
		assertTrue(TestHttp.await(() -> !error(login).isEmpty()));
		assertEquals(text(R.string.kAuthError3), error(login));

		// An account not activated yet: the app offers to resend the activation mail.
		answerAll(401, "{\"error\":\"4\"}");
		click(login, R.id.start_session_button);
		// The dialog's title is kAuthError4. Pressing its positive button sends the resend
		// request, which the fixed server records by path.
		AlertDialog inactive = dialog(R.string.kResendActivationMail);
		assertEquals(text(R.string.kAuthError4), shadowOf(inactive).getTitle().toString());
		press(inactive, AlertDialog.BUTTON_POSITIVE);
		assertTrue(TestHttp.await(() -> fixedPaths.contains("/resendactivationmail")));
	}

	@Test
	public void registerLaterRegistersTheDeviceAndGoesHome() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		welcome.onSkipClick(null);
		LoginActivity login = follow(welcome, LoginActivity.class);
		click(login, R.id.register_later_button);
		// Skipping registration goes home at once and registers an anonymous device token with the
		// server in the background.
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(TestHttp.await(() -> data.server.getLog().contains("POST /anonymousdevicetoken 200")));
	}

	@Test
	public void registerSendsTheFormAndTheAccountCanLogIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.register_button);
		RegisterActivity form = follow(login, RegisterActivity.class);
		type(form, R.id.email, EMAIL);
		type(form, R.id.password, PASSWORD);
		type(form, R.id.repeat_password, PASSWORD);
		// Both consent rows, the age check and the terms, are ticked before sending.
		click(form, R.id.older_than_14_layout);
		click(form, R.id.terms_layout);
		click(form, R.id.done_button);
		// A mail-sent dialog confirms the registration; dismissing it finishes the form, and the
		// new account can log in right away.
		press(dialog(R.string.kPEFMailSent), AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		assertTrue(call(r -> api.loginWithUser(context, EMAIL, PASSWORD, r)).success);

		// The terms link shows them with a close button.
		RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
		// From the form the terms open read-only, with Close instead of Accept.
		click(again, R.id.terms_link);
		TermsAndConditionsActivity terms = follow(again, TermsAndConditionsActivity.class);
		assertEquals(View.VISIBLE, terms.findViewById(R.id.close_button).getVisibility());
		assertEquals(View.GONE, terms.findViewById(R.id.accept_button).getVisibility());
		click(terms, R.id.close_button);
		assertTrue(terms.isFinishing());
	}

	@Test
	public void registerValidatesEachFieldInTurn() throws Exception {
		register(EMAIL, true);
		RegisterActivity form = Robolectric.setupActivity(RegisterActivity.class);
		// The cases run in order on the same form, each failing one check. They cover a missing or
		// bad e-mail, a missing or wrong-length password (5 and 16 characters), a missing or
		// different repeat, and the unticked age box.
		String[][] cases = { // email, password, repeat, expected message
				{ "", PASSWORD, PASSWORD, text(R.string.kPEFError4) },
				{ "ana@", PASSWORD, PASSWORD, text(R.string.kPEFError4) },
				{ "new@mail.com", "", "", text(R.string.kPEFError5) },
				{ "new@mail.com", "abc12", "abc12", text(R.string.kPEFError13) },
				{ "new@mail.com", "abcdefghijklmnop", "abcdefghijklmnop", text(R.string.kPEFError13) },
				{ "new@mail.com", PASSWORD, "", text(R.string.kPEFError6) },
				{ "new@mail.com", PASSWORD, "Secret1", text(R.string.kPEFError7) },
				{ "new@mail.com", PASSWORD, PASSWORD, text(R.string.kIPhoneRegistroMayor14Error) } };
		for (String[] c : cases) {
			type(form, R.id.email, c[0]);
			type(form, R.id.password, c[1]);
			type(form, R.id.repeat_password, c[2]);
			click(form, R.id.done_button);
			// The message names the case's inputs, so a failure shows which row broke.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], error(form));
		}
		// With the age box ticked, the still unticked terms row fails with kURErr30.
		click(form, R.id.older_than_14_layout);
		click(form, R.id.done_button);
		assertEquals(text(R.string.kURErr30), error(form));

		// Leaving the e-mail field asks the server whether the address is taken.
		form.findViewById(R.id.email).requestFocus();
		type(form, R.id.email, EMAIL);
		// Moving focus away from the e-mail field after typing a registered address starts the
		// availability check; kURErr3 is its answer for a taken address.
		form.findViewById(R.id.password).requestFocus();
		assertTrue(TestHttp.await(() -> text(R.string.kURErr3).equals(error(form))));
	}

	@Test
	public void registerShowsTheServerErrorCodes() throws Exception {
		register(EMAIL, true);
		RegisterActivity form = Robolectric.setupActivity(RegisterActivity.class);
		type(form, R.id.email, EMAIL);
		type(form, R.id.password, PASSWORD);
		type(form, R.id.repeat_password, PASSWORD);
		click(form, R.id.older_than_14_layout);
		click(form, R.id.terms_layout);
		// the stand-in's answer for a taken address, to both the e-mail check and the registration
		click(form, R.id.done_button);
		// The wait ends when the e-mail field shows an error and the loading indicator is gone, so
		// both replies have landed.
		assertTrue(TestHttp.await(() -> ((EditText) form.findViewById(R.id.email)).getError() != null
				&& form.findViewById(R.id.primary_loading).getVisibility() != View.VISIBLE));
		assertEquals(text(R.string.kURErr3), error(form));
		// Each error code of a failed registration maps to its own message. Code 6 shares
		// kPEFError13 with the form's length check.
		int[][] codes = { { 2, R.string.kURErr2 }, { 6, R.string.kPEFError13 }, { 40, R.string.kURErr40 }, { 120, R.string.kURErr120 } };
		for (int[] code : codes) {
			// Every request now gets success 0 with this code, so the form's own request fails
			// with it.
			answerAll(200, "{\"success\":0,\"error\":" + code[0] + "}");
			click(form, R.id.done_button);
			assertTrue("code " + code[0], TestHttp.await(() -> !error(form).isEmpty()));
			assertEquals(text(code[1]), error(form));
		}
	}

	@Test
	public void resetPasswordFromLogin() throws Exception {
		register(EMAIL, true);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.reset_password);
		ResetPasswordActivity reset = follow(login, ResetPasswordActivity.class);
		// With nothing focused an error still shows; its text is not checked.
		click(reset, R.id.send_button); // no field holds the focus yet
		assertFalse(error(reset).isEmpty());
		type(reset, R.id.email, "ana");
		click(reset, R.id.send_button);
		assertEquals(text(R.string.kPEFError4), error(reset));
		// An unknown address fails on the server side, so its message arrives asynchronously.
		type(reset, R.id.email, "nobody@mail.com");
		click(reset, R.id.send_button);
		assertTrue(TestHttp.await(() -> !error(reset).isEmpty()));
		assertEquals(text(R.string.kCPEmailNotExists), error(reset));
		type(reset, R.id.email, EMAIL);
		click(reset, R.id.send_button);
		press(dialog(R.string.kPEFPEmailSended), AlertDialog.BUTTON_POSITIVE);
		assertTrue(reset.isFinishing());
	}

	@Test
	public void changePasswordFromSettingsChecksTheCurrentOneFirst() throws Exception {
		login();
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		click(settings, R.id.change_password_button);
		ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
		// Each case breaks one rule: a wrong current password (a server reply), a new password too
		// short (abc, three characters), and a repeat that differs.
		String[][] cases = { // current, new, repeat, expected message
				{ "wrong1", "newpass1", "newpass1", text(R.string.kAuthError1) },
				{ PASSWORD, "abc", "abc", text(R.string.kPEFError13) },
				{ PASSWORD, "newpass1", "newpass2", text(R.string.kPEFError7) } };
		for (String[] c : cases) {
			type(change, R.id.editText_currentPassword, c[0]);
			type(change, R.id.editText_newPassword, c[1]);
			type(change, R.id.editText_repeatPassword, c[2]);
			click(change, R.id.button_accept);
			assertTrue(TestHttp.await(() -> !error(change).isEmpty()));
			assertEquals(c[3], error(change));
		}
		type(change, R.id.editText_currentPassword, PASSWORD);
		type(change, R.id.editText_newPassword, "newpass1");
		type(change, R.id.editText_repeatPassword, "newpass1");
		click(change, R.id.button_accept);
		// Success shows a dialog whose neutral button finishes the screen; afterwards the new
		// password logs in.
		press(dialog(R.string.kCPSuccessChange), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(change.isFinishing());
		assertTrue(call(r -> api.loginWithUser(context, EMAIL, "newpass1", r)).success);
	}

	@Test
	public void termsFromTheMenuAreReadOnly() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		click(settings, R.id.terms_and_conditions_menu_option);
		TermsAndConditionsActivity terms = follow(settings, TermsAndConditionsActivity.class);
		// Opened from the menu, none of the accept, cancel or close buttons show.
		for (int id : new int[] { R.id.accept_button, R.id.cancel_button, R.id.close_button }) {
			assertEquals(View.GONE, terms.findViewById(id).getVisibility());
		}
		WebView web = (WebView) terms.findViewById(R.id.terms_and_conditions);
		String url = shadowOf(web).getLastLoadedUrl();
		// The terms come from a bundled asset page whose name ends in legal.html.
		assertTrue(url, url.startsWith("file:///android_asset/") && url.endsWith("legal.html"));
	}

	@Test
	public void settingsSetThePreferencesAndLeadToTheirScreens() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		// While logged out, the change-password entry is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.change_password_button).getVisibility());
		click(settings, R.id.imperial_button);
		click(settings, R.id.stadium_button);
		UserPreferences preferences = new UserPreferences(context);
		boolean automatic = preferences.isAutomaticLoginChecked();
		// The automatic-login toggle flips whatever value it had, so the check compares with the
		// value read before.
		settings.findViewById(R.id.automatic_login_button).performClick();
		assertEquals(UserPreferences.UnitSystem.ImperialUnitSystem, preferences.getUnitSystem());
		assertEquals(UserPreferences.TimeZone.StadiumTimeZone, preferences.getTimeZone());
		assertEquals(!automatic, preferences.isAutomaticLoginChecked());
		click(settings, R.id.metric_button);
		assertEquals(UserPreferences.UnitSystem.MetricUnitSystem, preferences.getUnitSystem());

		// The login happens while settings is already open, and the favourite-teams button still
		// opens the picker.
		login();
		click(settings, R.id.favourite_teams_button);
		ActivityController<SettingsFavouriteTeamsActivity> controller = child(SettingsFavouriteTeamsActivity.class, next(settings));
		SettingsFavouriteTeamsActivity favourites = controller.get();
		// The chosen list stays hidden while empty, and shows once team 3, the only team of the
		// second competition, is tapped.
		assertEquals(View.GONE, favourites.findViewById(R.id.favorite_teams_container).findViewById(R.id.list).getVisibility());
		ViewGroup teams = (ViewGroup) favourites.findViewById(R.id.adelante_teams_container).findViewById(R.id.list);
		assertTrue(teams.getChildAt(0).performClick());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.favorite_teams_container).findViewById(R.id.list).getVisibility());
		// As with the login picker, the choice is sent once the screen pauses.
		controller.pause();
		assertTrue(TestHttp.await(() -> data.server.getLog().contains("POST /favoriteteams 200")));
		assertEquals(3, serverFavourites().getInt("team_id"));

		click(settings, R.id.notifications_button);
		SettingsNotificationsActivity notifications = follow(settings, SettingsNotificationsActivity.class);
		ViewGroup chosen = (ViewGroup) notifications.findViewById(R.id.list);
		assertTrue(chosen.getChildAt(0).performClick());
		Intent teamIntent = next(notifications);
		// The notifications screen lists the favourites; tapping team 3 opens its settings with
		// ARG_TEAM_ID 3.
		assertEquals(3, teamIntent.getIntExtra(text(R.string.ARG_TEAM_ID), -1));
		SettingsTeamNotificationsActivity team = open(SettingsTeamNotificationsActivity.class, teamIntent);
		// A new favourite has the goal and match reminders on.
		assertTrue(((ToggleButton) team.findViewById(R.id.goal)).isChecked());
		// Turning on red cards leaves goals on; both flags reach the server as push_redcard and
		// push_goal equal to 1.
		click(team, R.id.red_card);
		assertTrue(TestHttp.await(() -> {
			try {
				return serverFavourites().getInt("push_redcard") == 1 && serverFavourites().getInt("push_goal") == 1;
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	public void logoutFromTheSideMenu() throws Exception {
		login();
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		click(settings, R.id.login_menu_option);
		// The dialog needs no answer here: the app logs out by itself and posts /logout.
		dialog(R.string.kIPhoneLogoutMessage);
		assertTrue(TestHttp.await(() -> !model.isLogged()));
		assertTrue(data.server.getLog().contains("POST /logout 200"));
		// Once logged out, the same menu option opens login instead.
		click(settings, R.id.login_menu_option);
		assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
	}
}
