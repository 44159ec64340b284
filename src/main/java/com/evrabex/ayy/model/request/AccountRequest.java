package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/**
 * Signs this device's push token on for the logged-in user (48, else -48). action 0 signs it on
 * (the logout call sends 2); device 1 is Android.
 */
public class AccountRequest extends HttpRequest {

	public AccountRequest(Context context, SubmitRequest holder, String uid, String utype, String urnd,
			String uzend, String token, int action, int device) {
		super(context, 48, -48);
		param("uid", uid);
		param("utype", utype);
		param("urnd", urnd);
		param("uzend", uzend);
		param("token", token);
		param("action", action);
		param("device", device);
	}
}
