/*
 * Callback with one method that receives an extra-data string as its result.
 */
package com.ixviza.sdk;

public interface LogoutCallback {
	void onResult(String extraData);
}
