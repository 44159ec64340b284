package com.evrabex.ayy.data.request;

import android.content.Context;

import com.evrabex.ayy.model.request.AccountLoginRequest;

/**
 * The order form's account calls, which are the app's usual ones: send an SMS code (32, else -32),
 * or log in with it (1 with the LoginResult, else -1).
 */
public class UserRequest extends AccountLoginRequest {

	public UserRequest(Context context, VerifyCodeParser holder, String mobile) {
		super(context, holder, mobile);
	}

	/** type 1 logs in with the SMS code, 0 with a password. */
	public UserRequest(Context context, LoginParser holder, String mobile, String code, int type) {
		super(context, holder, mobile, code, type);
	}
}
