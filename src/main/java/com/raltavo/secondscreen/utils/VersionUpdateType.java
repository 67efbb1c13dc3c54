/*
 * Maps update-type names from text to constants and back: each constant's toString is its
 * lowercase name, and fromString matches those names without regard to case.
 */
package com.raltavo.secondscreen.utils;

public enum VersionUpdateType {
	
	VersionUpdateNotNeeded ("not_needed"),
	VersionUpdateRecommended ("recommended"),
	VersionUpdateMandatory ("mandatory"),
	VersionUpdateUnknown ("unknown");
	
	private final String mUpdateType;
	
	private VersionUpdateType(String updateType) {
		mUpdateType = updateType;
	}
	
	public String toString() {
		return mUpdateType;
	}
	
	/**
	 * Any unmatched text, including an empty string, gives VersionUpdateUnknown; for example
	 * "Mandatory" gives VersionUpdateMandatory. A null argument throws NullPointerException.
	 */
	public static VersionUpdateType fromString(String type) {

		VersionUpdateType updateType = VersionUpdateUnknown;
		
		if (type.equalsIgnoreCase(VersionUpdateNotNeeded.toString())) {
			updateType = VersionUpdateNotNeeded;
		} else if (type.equalsIgnoreCase(VersionUpdateRecommended.toString())) {
			updateType = VersionUpdateRecommended;
		} else if (type.equalsIgnoreCase(VersionUpdateMandatory.toString())) {
			updateType = VersionUpdateMandatory;
		}
		
		return updateType;
	}
	
}
