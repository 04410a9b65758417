/*
 * Lazily created singleton holding a page map. getMap returns the live map, so entries any caller
 * adds or removes are seen by every other caller.
 */
package com.ixviza.sdk;

import java.util.HashMap;

/**
 * The paths of the SDK's pages; entry 1 is the pay desk.
 */
public class HashGet {
	private static HashGet instance;
	private final HashMap<Integer, String> map = new HashMap<Integer, String>();

	private HashGet() {
		map.put(1, "file:///android_asset/dist/html/pay.html");
	}

	public static HashGet getInstance() {
		if (instance == null) {
			instance = new HashGet();
		}
		return instance;
	}

	public HashMap<Integer, String> getMap() {
		return map;
	}
}
