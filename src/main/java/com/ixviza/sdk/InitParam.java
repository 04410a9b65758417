/*
 * Plain public fields read by IxvizaSdk; url is the base each action name is appended to, and
 * logoutCallback hears a successful logout.
 */
package com.ixviza.sdk;

/**
 * The channel SDK's settings, filled from the framework's.
 */
public class InitParam {
	public String gameId;
	public String appKey;
	public String cpId;
	public String adChannelId;
	public String url;
	public boolean showInviteCode;
	public String qqAppID;
	public String qqAppKey;
	public String wxAppID;
	public String wxAppKey;
	public boolean showOtherLogin;
	public String sdkVersion;
	public LogoutCallback logoutCallback;
}
