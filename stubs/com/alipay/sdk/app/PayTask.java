/*
 * h5Pay always returns a null return URL, unlike Alipay's, which runs a real payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in for Alipay's pay task (billing). It reads the order a pay URL carries, and a pay
 * always answers unpaid: no return URL.
 */
public class PayTask {
	public PayTask(Activity activity) {
	}

	/** The order number in the URL's path, or null when it carries none. */
	public String fetchOrderInfoFromH5PayUrl(String url) {
		return Uri.parse(url).getLastPathSegment();
	}

	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		return new H5PayResultModel(null);
	}
}
