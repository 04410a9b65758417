/*
 * Callback receiving an integer error code together with a JSON result object.
 */
package com.ixviza.sdk;

import org.json.JSONObject;

public interface RequestCallback {
	void onResult(int errorCode, JSONObject result);
}
