/*
 * With autoLogin set, login opens the saved account's auto-login screen; callback hears success.
 */
package com.ixviza.sdk;

public class LoginParam {
	public boolean autoLogin;
	public LoginCallback callback;
}
