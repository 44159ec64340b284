// Stand-in for the Alipay app-pay SDK (not the vendor's code): pay() answers "cancelled" (resultStatus 6001) unless a
// test called setTestPaid(true), then "paid" (9000). The answer has the SDK's form
// resultStatus={…};memo={…};result={…}. Nothing is charged and nothing goes over the network.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Test hook: whether later pay() calls answer paid (true) or cancelled (false, the default). */
	public static synchronized void setTestPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static synchronized boolean isPaid() {
		return paid;
	}

	/** Blocks like the SDK (call it off the main thread) and returns the result string. */
	public String pay(String orderInfo) {
		if (isPaid()) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
