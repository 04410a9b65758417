/*
 * FDSDK calls these only while a listener is set; onAuthResult arrives on the main thread after
 * onLoginResult.
 */
package com.bridevan.sdk;

/**
 * What the game hears from the framework.
 */
public interface IFDSDKListener {
	void onResult(int code, String msg);

	void onInitResult(InitResult result);

	void onLoginResult(String result);

	void onAuthResult(UToken token);

	void onLogout();

	void onPayResult(PayResult result);
}
