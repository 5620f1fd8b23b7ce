/*
 * Pairs an event key with a client key for storage; only the event key has a getter.
 */
package com.valdatix.models;

/**
 * The app's event and client key, kept in SharedPreferences "APP_DATA" (Gson).
 */
public class AppData {

	String EventKey;
	String ClientKey;

	public AppData(String eventKey, String clientKey) {
		this.EventKey = eventKey;
		this.ClientKey = clientKey;
	}

	public String getEventKey() {
		return EventKey;
	}
}
