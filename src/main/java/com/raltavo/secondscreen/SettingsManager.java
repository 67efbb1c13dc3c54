/*
 * Holds compile-time constants read elsewhere in the app: server base URLs, a fixed season, a
 * store product id, feature switches, and host and port pairs for the notification and live
 * sockets and their simulators. It has no methods and no state that changes while the app runs.
 */
package com.raltavo.secondscreen;

/**
 * The app's settings. Every server address points at this machine, where the stand-ins of stubs/ run.
 */
public class SettingsManager {
	// 0 development, 1 preproduction, 2 production
	public static final int SERVERS = 0;

	/**
	 * Both base URLs have the same value, so static content and the API are served from one place.
	 */
	public static final String SERVER_BASE_URL = "http://127.0.0.1:18080";
	public static final String SERVER_STATIC_BASE_URL = "http://127.0.0.1:18080";

	public static final int FORCE_SEASON = 2015;
	public static final String FULL_SEASON_STORE_ID = "full_season";
	public static final boolean ENABLE_PURCHASES = true;
	public static final boolean PLAY_RADIO_STREAM = true;
	public static final boolean SHOW_VA_CAMERA_SELECTOR = true;

	public static final boolean CONNECT_TO_NOTIFICATION_SIMULATOR = false;
	public static final String NOTIFICATION_SOCKET_URL = "127.0.0.1";
	public static final int NOTIFICATION_SOCKET_PORT = 18081;
	/**
	 * A plain integer kept next to the notification socket's host and port.
	 */
	public static final int NOTIFICATION_SOCKET_SERVER_VERSION = 1;
	public static final String SIMULATOR_NOTIFICATION_IP = "127.0.0.1";
	public static final int SIMULATOR_NOTIFICATION_PORT = 18082;

	public static final boolean CONNECT_TO_TRACAB_SIMULATOR = false;
	public static final String LIVE_SOCKET_HOST = "127.0.0.1";
	public static final int LIVE_SOCKET_PORT = 18083;
	public static final String SIMULATOR_TRACAB_IP = "127.0.0.1";
	public static final int SIMULATOR_TRACAB_PORT = 18084;
}
