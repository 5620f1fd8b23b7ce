/*
 * Callback contract for a match-making task: a boolean result and a postTorevServer flag.
 */
package com.valdatix.matchmaking;

public interface MatchMakingAsyncTaskCompleteHandler {
	public void taskComplete(boolean result, boolean postTorevServer);
}
