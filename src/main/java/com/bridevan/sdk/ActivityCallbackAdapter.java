/*
 * Empty bodies for all ten lifecycle hooks, so a subclass passed to FDSDK.setActivityCallback
 * inherits no-ops for every event it does not override.
 */
package com.bridevan.sdk;

import android.content.Intent;

/**
 * An IActivityCallback that does nothing; callers override what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onRestart() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent newIntent) {
	}

	public void onBackPressed() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
