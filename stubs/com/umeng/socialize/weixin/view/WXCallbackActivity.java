/*
 * Forwards its launch intent with request code 0 and RESULT_OK, then finishes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/**
 * Stand-in for umeng's WeChat callback screen: WeChat starts it with its answer, which it hands
 * to the sign-in, then it closes.
 */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMShareAPI.get(this).onActivityResult(0, RESULT_OK, getIntent());
		finish();
	}
}
