package com.evrabex.ayy.net.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.google.gson.JsonElement;

/**
 * Has the server sign an Alipay app payment (RSA) for the order's deposit (1 with the signature,
 * else -1). The server builds the same order text from these values.
 */
public class RentPayTask extends HttpRequest {

	public RentPayTask(Context context, RentPayRequest holder, String orderNum, String title, String orderId,
			String price) {
		super(context, 1, -1);
		param("orderNum", orderNum);
		param("title", title);
		param("orderId", orderId);
		param("price", price);
	}

	@Override
	protected Object parse(JsonElement data) {
		return data == null || data.isJsonNull() ? "" : data.getAsString();
	}
}
