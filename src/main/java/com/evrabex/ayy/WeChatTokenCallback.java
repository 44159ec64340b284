package com.evrabex.ayy;

import android.widget.Toast;

import com.evrabex.ayy.util.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.net.http.client.WebClient;

/**
 * Takes WeChat's answer to the code that LoginActivity got back (openid, access_token,
 * expires_in) and signs in with that WeChat identity.
 */
class WeChatTokenCallback implements WebClient.Callback {

	private final LoginActivity activity;

	WeChatTokenCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		try {
			JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
			if (reply.has("openid") && reply.has("access_token")) {
				activity.channel = "weixin";
				activity.openId = reply.get("openid").getAsString();
				activity.accessToken = reply.get("access_token").getAsString();
				activity.expiresIn = reply.has("expires_in") ? reply.get("expires_in").getAsString() : "";
				activity.loginWithThirdParty(activity.openId, activity.accessToken, activity.expiresIn);
				return;
			}
			ToastUtil.log("WeChat token: " + body);
		} catch (RuntimeException e) {
			ToastUtil.log("WeChat token: " + e);
		}
		showError();
	}

	@Override
	public void onFailure(Throwable error) {
		ToastUtil.log("WeChat token: " + error);
		showError();
	}

	private void showError() {
		Toast.makeText(activity, R.string.auth_error, Toast.LENGTH_SHORT).show();
	}
}
