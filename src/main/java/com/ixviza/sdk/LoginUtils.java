/*
 * Void account actions taking the page's raw strings; any answer must reach the page by a route
 * other than a return value.
 */
package com.ixviza.sdk;

/**
 * What the login, auto-login and user-centre pages call, as "LoginUtils".
 */
public interface LoginUtils {
	void doLogin(String user, String password);

	void doAkeyPlay();

	void qqLogin();

	void weixinLogin();

	void doRegist(String user, String password);

	void doPhoneRegist(String account, String verifyCode);

	/**
	 * ChannelTest passes type "2" to register, "1" for a forgotten password and "3" to bind a
	 * phone.
	 */
	void getVerification(String type, String phone);

	void forgetpsd(String user, String verification);

	void getFastRegister();

	void setPassword(String mobile, String password, String method);

	void SwitchAccount();

	void closePage();

	void bindPhone(String phone, String verifyCode);

	void logout();

	void returnHistory();

	void deleteUserCache(String user);
}
