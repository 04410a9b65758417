/*
 * Immutable result handed to onInitResult, telling the game whether account switching is
 * supported.
 */
package com.bridevan.sdk;

public class InitResult {
	private boolean supportSwitchAccount;

	public InitResult(boolean supportSwitchAccount) {
		this.supportSwitchAccount = supportSwitchAccount;
	}

	public boolean isSupportSwitchAccount() {
		return supportSwitchAccount;
	}
}
