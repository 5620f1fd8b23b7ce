/*
 * Writes each analytics event as one log line under the tag "Analytics", through a lazily created
 * shared instance.
 */
package utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this program: each event is only
 * written to the log (tag "Analytics").
 */
public class CountlyAnalyticsSingleton {

	private static CountlyAnalyticsSingleton _instance = null;

	public static CountlyAnalyticsSingleton getInstance(Context c) {
		// Created on first use; the Context is not used.
		if (_instance == null)
			_instance = new CountlyAnalyticsSingleton();
		return _instance;
	}

	public void sendEventData(String section, String action, String itemName, String itemKey, String date) {
		Log.i("Analytics", "section=" + section + " action=" + action + " name=" + itemName + " key=" + itemKey
				+ " date=" + date);
	}
}
