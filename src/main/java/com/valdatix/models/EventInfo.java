/*
 * Gson model of the event info file, mapping just the "Settings" object and its sponsor-splash
 * flag.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

/**
 * The event's Info.json; only its settings are read: {"Settings":{"DisplayEventLevelSponsorSplash":true}}.
 */
public class EventInfo {

	/**
	 * Null when the file lacks "Settings", so getSettings needs a null check; the flag alone falls
	 * back to false.
	 */
	@SerializedName("Settings")
	Settings settings = null;

	public Settings getSettings() {
		return settings;
	}

	public static class Settings {
		@SerializedName("DisplayEventLevelSponsorSplash")
		boolean DisplayEventLevelSponsorSplash = false;

		public boolean isDisplayEventLevelSponsorSplash() {
			return DisplayEventLevelSponsorSplash;
		}
	}
}
