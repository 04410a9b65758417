/*
 * Abstract user plug-in; FDSDK.init installs an IxvizaUser as the single instance, and
 * isSupportMethod answers by method name.
 */
package com.bridevan.sdk;

/**
 * The user plug-in the game calls through FDSDK.getUser().
 */
public abstract class FDUserAdapter {
	public abstract void login();

	public abstract void logout();

	public abstract void submitExtraData(UserExtraData extraData);

	public abstract void exit();

	public abstract boolean isSupportMethod(String methodName);
}
