/*
 * Immutable pair of user id and token, built by FDSDK.onLoginResult from the auth reply's data and
 * handed to onAuthResult.
 */
package com.bridevan.sdk;

/**
 * The framework auth's answer for the logged-in player.
 */
public class UToken {
	private int userID;
	private String token;

	public UToken(int userID, String token) {
		this.userID = userID;
		this.token = token;
	}

	public int getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}
}
