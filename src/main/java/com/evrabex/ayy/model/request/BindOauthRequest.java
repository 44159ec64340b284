package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.LoginResult;
import com.google.gson.JsonElement;

/**
 * Signs in with a QQ, Weibo or WeChat identity (channel "qq", "weibo" or "weixin"): 1 with the
 * LoginResult of the account it is linked to; the reply's code 82 when no account is linked to it
 * yet, or another code (83, 68, 69, 112...) with the server's text; -1 on failure.
 */
public class BindOauthRequest extends HttpRequest {

	public BindOauthRequest(Context context, BindResultHolder holder, String channel, String openId,
			String accessToken, String expiresIn, String nickname) {
		super(context, 1, -1);
		param("channel", channel);
		param("openId", openId);
		param("accessToken", accessToken);
		param("expiresIn", expiresIn);
		param("nickname", nickname);
	}

	@Override
	protected Object parse(JsonElement data) {
		return gson.fromJson(data, LoginResult.class);
	}
}
