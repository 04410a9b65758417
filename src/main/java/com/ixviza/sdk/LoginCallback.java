/*
 * Told the game's login result: code 0 with the session id as content.
 */
package com.ixviza.sdk;

public interface LoginCallback {
	void onResult(int errorCode, String content);
}
