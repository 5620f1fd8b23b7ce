/*
 * Lets the screen that started a matchmaking post receive its outcome through one of three
 * callbacks.
 */
package com.valdatix.matchmaking;

/**
 * Callback of MatchMakingAsyncTask. handleResultInNextActivity is called when the task was asked
 * to go on to the next screen, handleResult(String) when the caller stays and redisplays.
 */
public interface MatchmakingPostResultHandler {
	public void handleResult(boolean postTorevServer);

	public void handleResult(String result);

	public void handleResultInNextActivity(boolean result);
}
