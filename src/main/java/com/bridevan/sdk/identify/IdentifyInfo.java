/*
 * Parses the identifyInfo object of the auth reply once, in the constructor, and afterwards only
 * exposes the parsed values.
 */
package com.bridevan.sdk.identify;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's identity state from the framework auth: the anti-addiction switch, whether the
 * player is adult, and the two reminder times in seconds of play.
 */
public class IdentifyInfo {
	private String dateString;
	private boolean isSwitch;
	private JSONArray jsonArray;
	private boolean isAdult;
	private boolean createTime;
	private boolean isAuth;
	private boolean forceAuth;

	/**
	 * Every key is optional: a missing flag reads false, a missing date gives null and missing
	 * times gives null.
	 */
	public IdentifyInfo(JSONObject json) {
		dateString = json.optString("date", null);
		isSwitch = json.optBoolean("isSwitch");
		// times stays a raw JSONArray; nothing here checks its length or element types.
		jsonArray = json.optJSONArray("times");
		isAdult = json.optBoolean("isAdult");
		createTime = json.optBoolean("createTime");
		isAuth = json.optBoolean("isAuth");
		forceAuth = json.optBoolean("forceAuth");
	}

	public String getDateString() {
		return dateString;
	}

	/**
	 * isSwitch and getIsSwitch return the same field.
	 */
	public boolean isSwitch() {
		return isSwitch;
	}

	public boolean getIsSwitch() {
		return isSwitch;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public boolean getIsAdult() {
		return isAdult;
	}

	public boolean getCreateTime() {
		return createTime;
	}

	public boolean getIsAuth() {
		return isAuth;
	}

	public boolean getForceAuth() {
		return forceAuth;
	}
}
