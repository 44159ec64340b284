package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.Order;
import com.google.gson.JsonElement;

/** Makes a recharge order for an amount of rent coins, to be paid next (67 with the Order, else -67). */
public class RechargeRequest extends HttpRequest {

	public RechargeRequest(Context context, RechargeResult holder, String uid, String zend, String amount) {
		super(context, 67, -67);
		param("uid", uid);
		param("zend", zend);
		param("amount", amount);
	}

	@Override
	protected Object parse(JsonElement data) {
		return gson.fromJson(data, Order.class);
	}

	@Override
	protected void send(int what, Object obj, String message) {
		super.send(what == 67 && obj == null ? -67 : what, obj, message);
	}
}
