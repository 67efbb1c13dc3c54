/*
 * Holds a platform name with two URL strings, a scheme and a store URL, each null until its setter
 * runs.
 */
package com.raltavo.secondscreen.data;

public class OtherLfpAppUrl {
	/**
	 * The explicit null initialisers match Java's defaults for object fields.
	 */
	private String mPlatform = null;
	private String mUrlScheme = null;
	private String mUrlStore = null;

	public String getPlatform() {
		return mPlatform;
	}

	public void setPlatform(String platform) {
		this.mPlatform = platform;
	}

	public String getUrlScheme() {
		return mUrlScheme;
	}

	public void setUrlScheme(String urlScheme) {
		this.mUrlScheme = urlScheme;
	}

	public String getUrlStore() {
		return mUrlStore;
	}

	public void setUrlStore(String urlStore) {
		this.mUrlStore = urlStore;
	}
}
