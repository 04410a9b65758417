/*
 * Argument-free callback: it can signal that something happened but carries no data.
 */
package com.ixviza.sdk;

public interface ShareCallback {
	void onResult();
}
