/*
 * Posts events as one JSON array to url with a dim=app or dim=user query and counts only HTTP 200
 * as sent. sendList moves a whole failed list into that dimension's cache; sendCached later
 * retries from the front of the cache and removes events only when their batch went through.
 */
package com.tencent.wxop.stat;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Sends statistics events to the receiver as a JSON array, per dimension (app or user); what
 * could not be sent waits in that dimension's cache.
 */
public class StatSender {
	private final String url;
	private final List<Object> appCache = new ArrayList<Object>();
	private final List<Object> userCache = new ArrayList<Object>();

	public StatSender(String url) {
		this.url = url;
	}

	/** Sends the list's events; those that could not be sent are cached. */
	static void sendList(StatSender sender, List list, boolean isAppDimension) {
		if (!sender.send(list, isAppDimension)) {
			sender.cache(isAppDimension).addAll(list);
		}
	}

	/** Sends up to batchSize cached events of the dimension and drops those that were sent. */
	static void sendCached(StatSender sender, int batchSize, boolean isAppDimension) {
		List<Object> cache = sender.cache(isAppDimension);
		// subList is a view, so clearing it removes exactly those events: with 5 cached and
		// batchSize 3, the first 3 are sent and, on success, 2 remain.
		List<Object> batch = cache.subList(0, Math.min(batchSize, cache.size()));
		if (!batch.isEmpty() && sender.send(batch, isAppDimension)) {
			batch.clear();
		}
	}

	private List<Object> cache(boolean isAppDimension) {
		return isAppDimension ? appCache : userCache;
	}

	private boolean send(List events, boolean isAppDimension) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?dim=" + (isAppDimension ? "app" : "user"))
					.openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(new JSONArray(events).toString().getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			// Any exception, from a bad URL to a network error, reads as failure, so callers keep
			// the events cached.
			return false;
		}
	}
}
