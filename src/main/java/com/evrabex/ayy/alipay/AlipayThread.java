package com.evrabex.ayy.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/** Pays with the Alipay app off the UI thread and hands its result text to the screen's payHandler. */
class AlipayThread extends Thread {

	private final AlipayActivity activity;
	private final String payParams;

	AlipayThread(AlipayActivity activity, String payParams) {
		this.activity = activity;
		this.payParams = payParams;
	}

	@Override
	public void run() {
		String result = new PayTask(activity).pay(payParams);
		Message msg = Message.obtain();
		msg.obj = result;
		activity.payHandler.sendMessage(msg);
	}
}
