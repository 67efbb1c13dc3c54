/*
 * Tracks pending request keys in a set and notifies the callback whenever a removal leaves the set
 * empty.
 */
package com.raltavo.secondscreen.utils;

import android.util.Log;

import java.util.HashSet;

public class VirtualArenaRequestManager {
	private VirtualArenaRequestCallback mDelegate;
	private HashSet<String> mRequests;
	
	public VirtualArenaRequestManager(VirtualArenaRequestCallback delegate) {
		mDelegate = delegate;
		mRequests = new HashSet<String>();
	}
	
	/**
	 * Adding the same key twice keeps only one entry, so one removal clears it.
	 */
	public void addRequest(String request) {
		mRequests.add(request);
		
		Log.d("VARequestManager", "New add: " + request.toString());
	}
	
	public void removeRequest(String request) {
		mRequests.remove(request);
		
		Log.d("VARequestManager", "New remove: " + request.toString());
		
		// Also fires when the removed key was never added but the set is empty.
		if (mRequests.isEmpty()) {
			// Last request has finished. Notify the delegate
			mDelegate.NoMoreRequests();
		}
	}
}
