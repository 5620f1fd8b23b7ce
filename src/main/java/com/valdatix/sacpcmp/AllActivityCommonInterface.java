/*
 * Callbacks for AllActivityCommonTask: background work, then UI-thread completion.
 */
package com.valdatix.sacpcmp;

public interface AllActivityCommonInterface {

	public void loadDoInBackground();
	public void loadOnPostExecute();
}
