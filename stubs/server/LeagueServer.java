/*
 * Answers each HTTP request under one lock, since handle is synchronized, so the in-memory maps
 * need no other guard. answer picks a Reply by method and first path segment; handle then adds
 * Date and Content-Type and, for a 200 GET, an MD5 ETag that becomes an empty 304 when
 * If-None-Match carries the same value. A JSONException or RuntimeException while answering
 * becomes a 400, and each answer's method, path and status goes into the log that tests read. A
 * path with an empty or dot-led segment gets 404 before any file is opened, and protected/ paths
 * are served as raw files from the data folder. Logging in issues a random access token that lives
 * an hour, beside one refresh token kept per account; user() accepts a Bearer token only while its
 * expiry is ahead of the clock, and a request without one gets either a 200 body with error 2 or a
 * 401, depending on the endpoint.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the league's backend, which can't be had here: the API of SettingsManager.SERVER_BASE_URL
 * (the paths of SecondScreenServerInterface) and the static files of SERVER_STATIC_BASE_URL.
 * League data comes from the documents of a data folder, chosen by the request's path parameters
 * (layout in the README); accounts, favourite teams, device tokens and purchases live in memory.
 * Run: main(port, dataFolder); tests: start(port) and stop().
 */
public class LeagueServer implements HttpHandler {
	/** Paths whose reply is the document of the data folder named by the path. */
	private static final Set<String> DOCUMENTS = new HashSet<String>(Arrays.asList("setup", "live", "teams",
			"currentmatchday", "otherlfpapps", "allmatchdayslist", "matchdayinfo", "gamestate", "pregamestats",
			"teamsmatchstats", "topfivestats", "playermatchstats", "ads", "radioslist", "newslist", "indexplayers",
			"indexgoalkeepers", "teamsquad", "teamstandings", "teamunifiedcalendar", "geoip"));
	/** A signed path whose time (e=) is further than this from the server's clock is refused with 403. */
	private static final long MAX_CLOCK_SKEW_S = 300;
	private static final int TOKEN_LIFETIME_S = 3600;
	private static final int ERROR_TOKEN = 2;

	private final File mData;
	private HttpServer mServer;
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Map<String, Account> mAccessTokens = new HashMap<String, Account>();
	private final Map<String, Long> mAccessTokenExpiry = new HashMap<String, Long>();
	private final Map<String, Account> mRefreshTokens = new HashMap<String, Account>();
	private final Map<String, Account> mDeviceTokens = new HashMap<String, Account>();
	private final Set<String> mAnonymousDevices = new HashSet<String>();
	private final List<String> mLog = new ArrayList<String>();

	private static class Account {
		String email;
		String password;
		long userId;
		boolean acceptConditions;
		boolean loggedBefore;
		JSONArray favoriteTeams = new JSONArray();
		Set<Integer> purchased = new HashSet<Integer>();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: LeagueServer <port> <data folder>");
			System.exit(2);
		}
		new LeagueServer(new File(args[1])).start(Integer.parseInt(args[0]));
		System.out.println("League stand-in serving " + args[1] + " on port " + args[0]);
	}

	public LeagueServer(File dataFolder) {
		mData = dataFolder;
	}

	public void start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Marks an item bought or not for the account of this e-mail (a test's call). */
	public synchronized void setPurchased(String email, int itemId, boolean purchased) {
		Account account = mAccounts.get(email);
		if (purchased) {
			account.purchased.add(itemId);
		} else {
			account.purchased.remove(itemId);
		}
	}

	/** Makes every access token issued so far expired. */
	public synchronized void expireAccessTokens() {
		for (String token : mAccessTokenExpiry.keySet()) {
			mAccessTokenExpiry.put(token, 0L);
		}
	}

	/** "METHOD /path STATUS" of each request answered so far. */
	public synchronized List<String> getLog() {
		return new ArrayList<String>(mLog);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = answer(exchange);
		} catch (JSONException | RuntimeException e) {
			reply = new Reply(400, "{\"success\":0,\"error\":\"bad request\"}");
		}
		String path = exchange.getRequestURI().getPath();
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		exchange.getResponseHeaders().set("Date", date.format(new Date()));
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		if ("GET".equals(exchange.getRequestMethod()) && reply.status == 200) {
			String etag = "\"" + md5(reply.body) + "\"";
			exchange.getResponseHeaders().set("ETag", etag);
			if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
				reply = new Reply(304, new byte[0], reply.type);
			}
		}
		mLog.add(exchange.getRequestMethod() + " " + path + " " + reply.status);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		}
		exchange.close();
	}

	private Reply answer(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String[] segments = path.substring(1).split("/");
		for (String segment : segments) {
			if (segment.isEmpty() || segment.startsWith(".")) {
				return notFound();
			}
		}
		if (segments[0].equals("protected")) {
			return staticFile(new File(mData, path.substring(1)));
		}
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		if (query.containsKey("e") && Math.abs(Long.parseLong(query.get("e")) - System.currentTimeMillis() / 1000) > MAX_CLOCK_SKEW_S) {
			return new Reply(403, "{}");
		}
		String endpoint = segments[0];
		String[] params = Arrays.copyOfRange(segments, 1, segments.length);
		Account user = user(exchange);
		if (exchange.getRequestMethod().equals("GET")) {
			if (DOCUMENTS.contains(endpoint)) {
				return document(endpoint + (params.length > 0 ? "/" + String.join("/", params) : ""));
			}
			switch (endpoint) {
			case "servertime":
				return ok(new JSONObject());
			case "checkversion":
				return params.length == 2 ? checkVersion(params[0], params[1]) : notFound();
			case "checkemail":
				return params.length == 1 ? ok(new JSONObject().put("success", 1).put("data", mAccounts.containsKey(params[0]))) : notFound();
			case "favoriteteams":
				return user == null ? tokenError() : favoriteTeams(user);
			case "getitems":
				return user == null ? tokenError() : items(user);
			}
			return notFound();
		}
		if (!exchange.getRequestMethod().equals("POST")) {
			return new Reply(405, "{}");
		}
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		Map<String, String> form = endpoint.equals("favoriteteams") ? null : form(body);
		switch (endpoint) {
		case "login":
			return login(form);
		case "register":
			return register(form);
		case "resendactivationmail":
			return ok(mAccounts.containsKey(form.get("email")) ? success() : failure(1));
		case "resetpassword":
			return ok(mAccounts.containsKey(form.get("email")) ? success() : failure(3));
		case "anonymousdevicetoken":
			mAnonymousDevices.add(String.valueOf(form.get("installation_id")));
			return ok(success());
		}
		if (user == null) {
			// Requests that need a valid access token.
			return endpoint.equals("devicetoken") || endpoint.equals("favoriteteams") || endpoint.equals("setpurchase")
					? tokenError() : new Reply(401, "{\"error\":\"" + ERROR_TOKEN + "\"}");
		}
		switch (endpoint) {
		case "logout":
			mDeviceTokens.remove(form.get("device_token"));
			mAccessTokens.values().removeIf(account -> account == user);
			return ok(success());
		case "acceptconditions":
			user.acceptConditions = true;
			return ok(success());
		case "changepassword":
			return changePassword(user, form);
		case "devicetoken":
			String deviceToken = UUID.randomUUID().toString();
			mDeviceTokens.put(deviceToken, user);
			return ok(success().put("data", new JSONObject().put("device_token", deviceToken)));
		case "favoriteteams":
			user.favoriteTeams = withCompetitions(new JSONArray(body));
			return favoriteTeams(user);
		case "setpurchase":
			return setPurchase(user, form);
		}
		return notFound();
	}

	// -------- league data --------- //

	private Reply document(String name) throws IOException {
		File file = new File(mData, name + ".json");
		return file.isFile() ? new Reply(200, Files.readAllBytes(file.toPath()), "application/json") : notFound();
	}

	private Reply staticFile(File file) throws IOException {
		if (!file.isFile()) {
			return notFound();
		}
		String name = file.getName().toLowerCase(Locale.US);
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
		return new Reply(200, Files.readAllBytes(file.toPath()), type);
	}

	/**
	 * checkversion/PLATFORM.json holds latest_version and minimum_version: an older version than
	 * the minimum must update, one older than the latest is advised to.
	 */
	private Reply checkVersion(String platform, String version) throws IOException, JSONException {
		File file = new File(mData, "checkversion/" + platform + ".json");
		if (!file.isFile()) {
			return notFound();
		}
		JSONObject versions = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		String latest = versions.getString("latest_version");
		String update = compareVersions(version, versions.getString("minimum_version")) < 0 ? "mandatory"
				: compareVersions(version, latest) < 0 ? "recommended" : "not_needed";
		return ok(success().put("data", new JSONObject().put("update", update).put("latest_version", latest)));
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = number(x, i) - number(y, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// -------- accounts --------- //

	private Reply register(Map<String, String> form) throws JSONException {
		String email = form.get("email");
		String password = form.get("password");
		if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
			return ok(failure(2));
		}
		if (mAccounts.containsKey(email)) {
			return ok(failure(3));
		}
		Account account = new Account();
		account.email = email;
		account.password = password;
		account.userId = mAccounts.size() + 1;
		account.acceptConditions = "1".equals(form.get("accept_conditions"));
		mAccounts.put(email, account);
		return ok(success().put("data", new JSONObject().put("user_id", String.valueOf(account.userId))
				.put("object_id", "user" + account.userId)));
	}

	/**
	 * OAuth-like: grant_type password (username, password) or refresh_token (refresh_token).
	 * Wrong password: 401 error 1; unknown e-mail: 401 error 3; unknown refresh token: 400 invalid_grant.
	 */
	private Reply login(Map<String, String> form) throws JSONException {
		Account account;
		if ("refresh_token".equals(form.get("grant_type"))) {
			account = mRefreshTokens.get(form.get("refresh_token"));
			if (account == null) {
				return new Reply(400, "{\"success\":0,\"error\":\"invalid_grant\"}");
			}
		} else {
			account = mAccounts.get(form.get("username"));
			if (account == null) {
				return new Reply(401, "{\"success\":0,\"error\":\"3\"}");
			}
			if (!account.password.equals(form.get("password"))) {
				return new Reply(401, "{\"success\":0,\"error\":\"1\"}");
			}
		}
		String accessToken = UUID.randomUUID().toString();
		mAccessTokens.put(accessToken, account);
		mAccessTokenExpiry.put(accessToken, System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000L);
		String refreshToken = null;
		for (Map.Entry<String, Account> entry : mRefreshTokens.entrySet()) {
			if (entry.getValue() == account) {
				refreshToken = entry.getKey();
			}
		}
		if (refreshToken == null) {
			refreshToken = UUID.randomUUID().toString();
			mRefreshTokens.put(refreshToken, account);
		}
		JSONObject reply = success().put("access_token", accessToken).put("expires_in", TOKEN_LIFETIME_S)
				.put("token_type", "Bearer").put("refresh_token", refreshToken)
				.put("first_logged", account.loggedBefore ? 1 : 0).put("accept_conditions", account.acceptConditions ? 1 : 0)
				.put("object_id", "user" + account.userId).put("user_id", account.userId).put("territory_id", JSONObject.NULL);
		account.loggedBefore = true;
		return ok(reply);
	}

	private Reply changePassword(Account user, Map<String, String> form) throws JSONException {
		Account account = mAccounts.get(form.get("email"));
		String password = form.get("new_password");
		if (account == null) {
			return new Reply(400, "{\"error\":\"3\"}");
		}
		if (account != user) {
			return new Reply(401, "{\"error\":\"" + ERROR_TOKEN + "\"}");
		}
		if (password == null || password.isEmpty()) {
			return new Reply(400, "{\"error\":\"1\"}");
		}
		user.password = password;
		return ok(success());
	}

	/** The account of the request's "Authorization: Bearer TOKEN", if the token is valid. */
	private Account user(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Bearer ")) {
			return null;
		}
		String token = authorization.substring(7);
		Long expiry = mAccessTokenExpiry.get(token);
		return expiry != null && expiry > System.currentTimeMillis() ? mAccessTokens.get(token) : null;
	}

	private Reply favoriteTeams(Account user) throws JSONException {
		return ok(success().put("data", new JSONObject().put("teams", user.favoriteTeams)));
	}

	/** Gives each favourite team the competition it plays in, from teams.json ("" when not found). */
	private JSONArray withCompetitions(JSONArray teams) throws IOException, JSONException {
		File file = new File(mData, "teams.json");
		JSONArray competitions = file.isFile()
				? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("data")
				: new JSONArray();
		for (int i = 0; i < teams.length(); i++) {
			JSONObject team = teams.getJSONObject(i);
			team.put("competition_id", "");
			for (int c = 0; c < competitions.length(); c++) {
				JSONArray competitionTeams = competitions.getJSONObject(c).getJSONArray("teams");
				for (int t = 0; t < competitionTeams.length(); t++) {
					if (competitionTeams.getJSONObject(t).getInt("team_id") == team.getInt("team_id")) {
						team.put("competition_id", competitions.getJSONObject(c).getString("competition_id"));
					}
				}
			}
		}
		return teams;
	}

	// -------- purchases --------- //

	/** The items of items.json, each purchased or not for this user: none is purchased unless marked so. */
	private Reply items(Account user) throws IOException, JSONException {
		File file = new File(mData, "items.json");
		if (!file.isFile()) {
			return notFound();
		}
		JSONArray items = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			item.put("purchased", user.purchased.contains(item.getInt("item_id")) ? 1 : 0);
		}
		return ok(success().put("data", items));
	}

	/** Marks the item purchased when the store receipt names its product. */
	private Reply setPurchase(Account user, Map<String, String> form) throws IOException, JSONException {
		File file = new File(mData, "items.json");
		JSONArray items = file.isFile()
				? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("items")
				: new JSONArray();
		String receipt = form.get("receipt");
		String product = receipt == null ? null : new JSONObject(receipt).optString("productId", null);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (String.valueOf(item.getInt("item_id")).equals(form.get("item_id")) && item.getString("google_play_id").equals(product)) {
				user.purchased.add(item.getInt("item_id"));
				return ok(success());
			}
		}
		return ok(failure(3));
	}

	// -------- helpers --------- //

	private static class Reply {
		final int status;
		final byte[] body;
		final String type;

		Reply(int status, byte[] body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}

		Reply(int status, String json) {
			this(status, json.getBytes(StandardCharsets.UTF_8), "application/json");
		}
	}

	private static Reply ok(JSONObject json) {
		return new Reply(200, json.toString());
	}

	private static Reply notFound() {
		return new Reply(404, "{}");
	}

	/** An expired or missing access token, as the account parsers read it. */
	private static Reply tokenError() throws JSONException {
		return ok(failure(ERROR_TOKEN));
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("success", 1).put("error", 0);
	}

	private static JSONObject failure(int error) throws JSONException {
		return new JSONObject().put("success", 0).put("error", error);
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
