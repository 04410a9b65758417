/*
 * Singleton hub between the game and the user plug-in. init must run first: it loads
 * fd_config.properties into SDKParams and creates the IxvizaUser, and getURL and getUser depend on
 * both. Plug-in results pass through the on*Result methods to the one IFDSDKListener, and are
 * dropped when none is set. After a channel login, onLoginResult posts the login string to
 * FD_AUTH_URL on a worker thread and stores tokenData and identifyInfo. It then reports the token
 * on the main thread and starts FDTimeCalculation, which onLogout stops. Lifecycle calls fan out
 * to every registered IActivityCallback in order of registration.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bridevan.sdk.identify.IdentifyInfo;
import com.ixviza.sdk.IxvizaSdk;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The framework the game calls: settings, the user plug-in, results for the game, lifecycle
 * forwarding and the framework's own auth after the channel login.
 */
public class FDSDK {
	private static FDSDK instance;
	private Activity context;
	private SDKParams sdkParams;
	private FDUserAdapter user;
	private IFDSDKListener listener;
	/**
	 * Every added callback is kept, and none is ever removed here. Adding the same one twice makes
	 * it run twice per event.
	 */
	private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written on the worker thread in onLoginResult; null until an auth reply parses fully.
	 */
	public UToken tokenData;
	public IdentifyInfo identifyInfo;

	private FDSDK() {
	}

	public static FDSDK getInstance() {
		if (instance == null) {
			instance = new FDSDK();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.context = activity;
		// A missing or unreadable config file is only logged. SDKParams then holds empty settings,
		// so every getString returns null.
		Properties props = new Properties();
		try {
			InputStream in = activity.getAssets().open("fd_config.properties");
			props.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sdkParams = new SDKParams(props);
		user = new IxvizaUser(activity);
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	/**
	 * Null when the key is absent from the config.
	 */
	public String getURL(String key) {
		return sdkParams.getString(key);
	}

	public FDUserAdapter getUser() {
		return user;
	}

	public UToken getUToken() {
		return tokenData;
	}

	public void setSDKListener(IFDSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityCallback callback) {
		activityCallbacks.add(callback);
	}

	public void runOnMainThread(Runnable runnable) {
		// Posting always queues, even from the main thread, so the runnable runs later rather than
		// inline.
		mainHandler.post(runnable);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public void onResult(int code, String msg) {
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onInitResult(InitResult result) {
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onPayResult(PayResult result) {
		if (listener != null) {
			listener.onPayResult(result);
		}
	}

	/**
	 * Tells the game, then has the FD server check the login; its answer starts anti-addiction.
	 */
	public void onLoginResult(final String result) {
		if (listener != null) {
			listener.onLoginResult(result);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(IxvizaSdk.httpPost(getURL("FD_AUTH_URL"), result));
					JSONObject data = json.getJSONObject("data");
					tokenData = new UToken(data.getInt("userID"), data.getString("token"));
					identifyInfo = new IdentifyInfo(data.getJSONObject("identifyInfo"));
				} catch (Exception e) {
					// Any failure to post or parse ends the auth here: the game never gets
					// onAuthResult and the timer does not start.
					e.printStackTrace();
					return;
				}
				// The listener and the timer are touched only on the main thread.
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onAuthResult(tokenData);
						}
						FDTimeCalculation.getInstance().startTimer();
					}
				});
			}
		}).start();
	}

	public void onLogout() {
		// The timer stops before the game hears the logout.
		FDTimeCalculation.getInstance().stopTimer();
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onResume() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onPause() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onDestroy() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
