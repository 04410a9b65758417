/*
 * Result codes of IxvizaSdk callbacks; any other value is the server's own code passed through.
 */
package com.ixviza.sdk;

public class ErrorCode {
	public static final int SUCCESS = 0;
	/** The request could not reach the server. */
	public static final int NETWORK_ERROR = -1;
	/** A login with an empty account or password. */
	public static final int EMPTY_ACCOUNT_OR_PASSWORD = 10003;
}
