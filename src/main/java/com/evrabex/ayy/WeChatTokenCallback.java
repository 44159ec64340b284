/*
 * Parses WeChat's token reply as JSON and, when it carries an openid and an access_token, stores
 * them on LoginActivity and starts the third-party login. Every other reply, a parse error or a
 * failed request ends in the auth_error toast, with the cause logged.
 */
package com.evrabex.ayy;

import android.app.Activity;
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

	private final Activity activity;

	WeChatTokenCallback(LoginActivity activity) {
		this((Activity) activity);
	}

	/**
	 * Takes any Activity, so WeChatTokenHandler can pass BindOauthActivity.
	 */
	WeChatTokenCallback(Activity activity) {
		this.activity = activity;
	}

	/** The WeChat identity for the screen that asked. */
	void onToken(String openId, String accessToken, String expiresIn) {
		// WeChatTokenHandler overrides this method, so only the LoginActivity path reaches this
		// cast.
		LoginActivity login = (LoginActivity) activity;
		login.channel = "weixin";
		login.openId = openId;
		login.accessToken = accessToken;
		login.expiresIn = expiresIn;
		login.loginWithThirdParty(openId, accessToken, expiresIn);
	}

	@Override
	public void onSuccess(String body) {
		try {
			JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
			// openid and access_token are required; a missing expires_in is passed as "".
			if (reply.has("openid") && reply.has("access_token")) {
				onToken(reply.get("openid").getAsString(), reply.get("access_token").getAsString(),
						reply.has("expires_in") ? reply.get("expires_in").getAsString() : "");
				// Returning here is the only way to skip the error toast.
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
