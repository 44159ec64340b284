package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.LoginResult;
import com.google.gson.JsonElement;

/**
 * The account calls made with a mobile number: send an SMS code (32, else -32), log in with a
 * password or an SMS code (1 with the LoginResult, else -1), and set a new password with an SMS
 * code (1, else -1).
 */
public class AccountLoginRequest extends HttpRequest {

	private final boolean login;

	/** Sends an SMS code to mobile. */
	public AccountLoginRequest(Context context, SmsCodeResponse holder, String mobile) {
		super(context, 32, -32);
		login = false;
		param("mobile", mobile);
	}

	/** Logs in: type 0 with the password, type 1 with the SMS code sent to mobile. */
	public AccountLoginRequest(Context context, AccountLoginResponse holder, String mobile, String password,
			int type) {
		super(context, 1, -1);
		login = true;
		param("mobile", mobile);
		param(type == 1 ? "code" : "password", password);
		param("type", type);
	}

	/** Sets the password of mobile's account to password, proven by the SMS code. */
	public AccountLoginRequest(Context context, ChangePasswordResponse holder, String mobile, String code,
			String password) {
		super(context, 1, -1);
		login = false;
		param("mobile", mobile);
		param("code", code);
		param("password", password);
	}

	@Override
	protected Object parse(JsonElement data) {
		return login ? gson.fromJson(data, LoginResult.class) : null;
	}
}
