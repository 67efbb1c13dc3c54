package com.raltavo.secondscreen.utils;

/**
 * Implemented by the delegate passed to VirtualArenaRequestManager.
 */
public interface VirtualArenaRequestCallback {
	// This method is called when all requests that have been submitted for this callback have been performed.
	public void NoMoreRequests(); 
}
