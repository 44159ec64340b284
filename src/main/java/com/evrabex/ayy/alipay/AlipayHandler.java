package com.evrabex.ayy.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrabex.ayy.util.ToastUtil;

/**
 * Tells the user how an Alipay app payment ended, from the result text
 * resultStatus={…};memo={…};result={…}: 9000 paid (the screen closes), 8000 waiting for
 * confirmation, 6001 cancelled, anything else failed.
 */
class AlipayHandler extends Handler {

	private final AlipayActivity activity;

	AlipayHandler(AlipayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String status = resultStatus(String.valueOf(msg.obj));
		ToastUtil.log("alipay result " + msg.obj);
		if ("9000".equals(status)) {
			ToastUtil.show(activity, "支付成功");
			activity.finish();
		} else if ("8000".equals(status)) {
			ToastUtil.show(activity, "支付结果确认中");
		} else if ("6001".equals(status)) {
			ToastUtil.show(activity, "支付已取消");
		} else {
			ToastUtil.show(activity, "支付失败");
		}
	}

	/** The value between the braces after "resultStatus=", or "". */
	private static String resultStatus(String result) {
		int start = result.indexOf("resultStatus={");
		if (start < 0) {
			return "";
		}
		start += "resultStatus={".length();
		int end = result.indexOf('}', start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
