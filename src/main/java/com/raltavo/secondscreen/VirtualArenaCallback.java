package com.raltavo.secondscreen;

/**
 * What the native "virtualarena" library calls back on the object given to
 * SecondScreenLib.setVirtualArenaCallback: live feed buffering, radio synchronisation, game state,
 * ad and resume changes, and the Tracab actions of the game.
 */
public interface VirtualArenaCallback {
	void liveSocketDidStartBuffering();

	void liveSocketDidEndBuffering();

	boolean mustSynchronizeAudio();

	void didTracabGameStateChange();

	void notifyChangeOfAds();

	void notifyResume();

	void notifyTracabAction(byte action);
}
