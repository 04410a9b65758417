/*
 * Builds the page address from its launch intent and loads it in a WebView that fills the
 * activity, with JavaScript enabled.
 */
package com.bridevan.sdk.identify;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The identity / anti-addiction page: shows the page at the "url" extra and hands it the
 * "fcm2" and "json" extras as query parameters.
 */
public class FDIDActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		// The url extra must be present, since the address starts from it; a missing fcm2 extra is
		// sent as 0.
		Uri uri = Uri.parse(getIntent().getStringExtra("url")).buildUpon()
				.appendQueryParameter("fcm2", String.valueOf(getIntent().getIntExtra("fcm2", 0)))
				.appendQueryParameter("json", getIntent().getStringExtra("json")).build();
		webView.loadUrl(uri.toString());
	}
}
