/*
 * Sign-in answers only through onComplete with a uid, once per request, whereas umeng's
 * UMAuthListener also has onStart, onError and onCancel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for umeng's QQ / WeChat sign-in (a sign-in service). It asks the platform app for
 * the player and hands on the user id ("uid") that the app answers with: QQ answers as an
 * activity result, WeChat by starting the game's wxapi.WXEntryActivity.
 */
public class UMShareAPI {
	public static final int REQUEST_QQ_LOGIN = 11101;
	private static UMShareAPI instance;
	private UMAuthListener listener;

	public enum SHARE_MEDIA {
		QQ, WEIXIN
	}

	public interface UMAuthListener {
		void onComplete(String uid);
	}

	public static UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("appPackage", activity.getPackageName());
		if (platform == SHARE_MEDIA.QQ) {
			activity.startActivityForResult(intent.setPackage("com.tencent.mobileqq"), REQUEST_QQ_LOGIN);
		} else {
			activity.startActivity(intent.setPackage("com.tencent.mm"));
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener != null && data != null && data.getStringExtra("uid") != null) {
			UMAuthListener answered = listener;
			listener = null;
			answered.onComplete(data.getStringExtra("uid"));
		}
	}
}
