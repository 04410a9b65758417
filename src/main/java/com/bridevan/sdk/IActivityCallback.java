/*
 * Ten lifecycle hooks, of which FDSDK forwards only onResume, onPause, onDestroy and
 * onActivityResult to registered callbacks.
 */
package com.bridevan.sdk;

import android.content.Intent;

/**
 * Lifecycle events of the game activity, forwarded by FDSDK.
 */
public interface IActivityCallback {
	void onCreate();

	void onStart();

	void onResume();

	void onRestart();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent newIntent);

	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
