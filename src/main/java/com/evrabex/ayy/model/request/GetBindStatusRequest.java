package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.BindStatus;
import com.google.gson.JsonElement;

/** Which of QQ, Weibo and WeChat are linked to the account (uid, zend): 48 with a BindStatus, else -48. */
public class GetBindStatusRequest extends HttpRequest {

	public GetBindStatusRequest(Context context, BindStatusResponse holder, String uid, String zend) {
		super(context, 48, -48);
		param("uid", uid);
		param("zend", zend);
	}

	@Override
	protected Object parse(JsonElement data) {
		BindStatus status = gson.fromJson(data, BindStatus.class);
		return status != null ? status : new BindStatus();
	}
}
