/*
 * Connects FD's user calls to the IxvizaSDK singleton. The constructor starts init with FDSDK's
 * params, and each override passes the stored activity along. isSupportMethod reports only the
 * four names listed.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.util.Log;

import com.bridevan.sdk.utils.Arrays;

/**
 * Adapter that forwards user calls to the IxvizaSDK singleton.
 */
public class IxvizaUser extends FDUserAdapter {
	private Activity context;
	private String[] supportedMethods = {
	        "login",
	        "logout",
	        "exit",
	        "submitExtraData"
	    };
	public IxvizaUser(Activity context) {
		Log.d("FDSDK", "IxvizaUser");
		this.context = context;
		// Building this object triggers the whole init, and a login made before it finishes is
		// deferred.
		IxvizaSDK.getInstance().initSDK(this.context, FDSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		IxvizaSDK.getInstance().login(context);
	}

	@Override
	public void logout() {
		IxvizaSDK.getInstance().logout();
	}

	@Override
	public void submitExtraData(final UserExtraData extraData) {
		// The call is posted to the main thread before it reaches IxvizaSDK.
		FDSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				IxvizaSDK.getInstance().submitExtraData(context, extraData);
			}
		});
	}

	@Override
	public void exit() {
		Log.i("IxvizaUser", "exit()");
		IxvizaSDK.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

}
