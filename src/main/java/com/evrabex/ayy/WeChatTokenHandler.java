package com.evrabex.ayy;

import android.widget.Toast;

import com.evrabex.ayy.util.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.net.http.client.WebClient;

/**
 * Takes WeChat's answer to the code that BindOauthActivity got back (openid, access_token,
 * expires_in) and links that WeChat identity to the account.
 */
class WeChatTokenHandler implements WebClient.Callback {

	private final BindOauthActivity activity;

	WeChatTokenHandler(BindOauthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		try {
			JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
			if (reply.has("openid") && reply.has("access_token")) {
				// the screen WXEntryActivity opens has no row tapped yet
				activity.platformType = "weixin";
				activity.openId = reply.get("openid").getAsString();
				activity.accessToken = reply.get("access_token").getAsString();
				activity.expiresIn = reply.has("expires_in") ? reply.get("expires_in").getAsString() : "";
				activity.submitBind(activity.openId, activity.accessToken, activity.expiresIn);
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
