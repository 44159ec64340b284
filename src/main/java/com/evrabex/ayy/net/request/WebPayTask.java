package com.evrabex.ayy.net.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.net.WeChatPayInfo;
import com.google.gson.JsonElement;

/**
 * Fetches the WeChat prepayment from the address a payment call gave (119 with the WeChatPayInfo,
 * else -119). The address says which order it is for, so no parameters are sent.
 */
public class WebPayTask extends HttpRequest {

	public WebPayTask(Context context, WebPayRequest holder) {
		super(context, 119, -119);
	}

	@Override
	protected Object parse(JsonElement data) {
		return gson.fromJson(data, WeChatPayInfo.class);
	}

	@Override
	protected void send(int what, Object obj, String message) {
		super.send(what == 119 && obj == null ? -119 : what, obj, message);
	}
}
