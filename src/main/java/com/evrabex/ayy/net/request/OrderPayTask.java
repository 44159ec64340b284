package com.evrabex.ayy.net.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.google.gson.JsonElement;

/**
 * Starts paying an order or a recharge online and gets the address to go on with (64 with the
 * URL, else -64). payType 1 Alipay and 2 bank card give a web cashier page; 5 WeChat gives the
 * address of the WeChat prepayment (WebPayTask).
 */
public class OrderPayTask extends HttpRequest {

	public OrderPayTask(Context context, OrderPayRequest holder, String uid, String zend, String orderId,
			String payType) {
		this(context, uid, zend, orderId, payType, 64);
	}

	OrderPayTask(Context context, String uid, String zend, String orderId, String payType, int what) {
		super(context, what, -what);
		param("uid", uid);
		param("zend", zend);
		param("orderId", orderId);
		param("payType", payType);
	}

	@Override
	protected Object parse(JsonElement data) {
		return data == null || data.isJsonNull() ? "" : data.getAsString();
	}
}
