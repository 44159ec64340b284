package com.evrabex.ayy.bean.request;

import android.content.Context;

import com.evrabex.ayy.bean.SpecialSubject;
import com.evrabex.ayy.data.HttpRequest;
import com.google.gson.JsonElement;

/**
 * A special subject and its rooms (1 with the SpecialSubject, else -1). With the user's uid and
 * zend (both "" when logged out) each room says whether this user likes it.
 */
public class SpecialRequest extends HttpRequest {

	public SpecialRequest(Context context, SpecialRequestParams params, String uid, String zend, String specialId) {
		super(context, 1, -1);
		param("uid", uid);
		param("zend", zend);
		param("specialId", specialId);
	}

	@Override
	protected Object parse(JsonElement data) {
		SpecialSubject subject = gson.fromJson(data, SpecialSubject.class);
		return subject != null ? subject : new SpecialSubject();
	}
}
