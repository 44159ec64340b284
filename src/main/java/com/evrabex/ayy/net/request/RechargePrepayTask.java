package com.evrabex.ayy.net.request;

import android.content.Context;

/** Starts paying a rent-coin recharge with WeChat (70 with the prepayment's URL, else -70). */
public class RechargePrepayTask extends OrderPayTask {

	public RechargePrepayTask(Context context, RechargePrepayRequest holder, String uid, String zend,
			String orderId, String payType) {
		super(context, uid, zend, orderId, payType, 70);
	}
}
