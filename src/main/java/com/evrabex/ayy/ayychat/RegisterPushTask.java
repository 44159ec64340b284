package com.evrabex.ayy.ayychat;

import android.os.Message;

import com.evrabex.ayy.data.ApiConfig;

/**
 * Signs this device's push token on for the logged-in user, as the login screens do (action 0
 * signs on, device 1 is Android); the caller's Message comes back with arg1 1 on success.
 */
public class RegisterPushTask extends ChatRequest {

	public RegisterPushTask(Message msg, String uid, String utype, String urnd, String uzend, String token) {
		super(msg, ApiConfig.tokenUrl);
		param("uid", uid);
		param("utype", utype);
		param("urnd", urnd);
		param("uzend", uzend);
		param("token", token);
		param("action", 0);
		param("device", 1);
	}
}
