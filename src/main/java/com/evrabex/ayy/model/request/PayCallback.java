package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/** Pays an order's deposit with the user's rent coins (1, else -1 with the server's message). */
public class PayCallback extends HttpRequest {

	public PayCallback(Context context, PayResult holder, String uid, String zend, String orderId) {
		super(context, 1, -1);
		param("uid", uid);
		param("zend", zend);
		param("orderId", orderId);
	}
}
