/*
 * Holds one return URL, fixed at construction.
 */
package com.alipay.sdk.util;

/**
 * Stand-in for Alipay's H5 pay result: the page to return to after paying.
 */
public class H5PayResultModel {
	private final String returnUrl;

	public H5PayResultModel(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}
}
