/*
 * Callback with one method that receives a payment's integer result code.
 */
package com.ixviza.sdk;

public interface PayCallback {
	void onResult(int code);
}
