/*
 * The pay way is a string code; ChannelTest chooses "1" and "9".
 */
package com.ixviza.sdk;

/**
 * What the pay desk page calls, as "PayUtils".
 */
public interface PayUtils {
	void goPay(String type);

	void payClose();
}
