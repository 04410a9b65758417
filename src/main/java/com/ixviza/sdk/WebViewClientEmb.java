/*
 * The script is kept until replaced and run as a javascript: URL after every page load, not just
 * the first; null runs nothing.
 */
package com.ixviza.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Runs the given script on the page once it has loaded.
 */
public class WebViewClientEmb extends WebViewClient {
	private String script;

	public void setData(WebView view, String script) {
		this.script = script;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (script != null) {
			view.loadUrl("javascript:" + script);
		}
	}
}
