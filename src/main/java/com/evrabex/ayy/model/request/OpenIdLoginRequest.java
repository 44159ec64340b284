package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/**
 * Links a QQ, Weibo or WeChat identity to the logged-in account (uid, zend): 51 with the server's
 * text; the reply's code 52 or 53 (with the server's text) when it cannot; -51 on failure.
 */
public class OpenIdLoginRequest extends HttpRequest {

	public OpenIdLoginRequest(Context context, OpenIdLoginResult holder, String uid, String zend,
			String channel, String openId, String accessToken, String expiresIn, String nickname) {
		super(context, 51, -51);
		param("uid", uid);
		param("zend", zend);
		param("channel", channel);
		param("openId", openId);
		param("accessToken", accessToken);
		param("expiresIn", expiresIn);
		param("nickname", nickname);
	}
}
