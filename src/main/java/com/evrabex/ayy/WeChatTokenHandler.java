package com.evrabex.ayy;

/**
 * Takes WeChat's answer to the code that BindOauthActivity got back (openid, access_token,
 * expires_in) and links that WeChat identity to the account.
 */
class WeChatTokenHandler extends WeChatTokenCallback {

	private final BindOauthActivity activity;

	WeChatTokenHandler(BindOauthActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onToken(String openId, String accessToken, String expiresIn) {
		// the screen WXEntryActivity opens has no row tapped yet
		activity.platformType = "weixin";
		activity.openId = openId;
		activity.accessToken = accessToken;
		activity.expiresIn = expiresIn;
		activity.submitBind(openId, accessToken, expiresIn);
	}
}
