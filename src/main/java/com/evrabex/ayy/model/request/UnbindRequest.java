package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/**
 * Unlinks a platform (channel "qq", "weibo" or "weixin") from the account (uid, zend): 67 with the
 * server's text, else -67.
 */
public class UnbindRequest extends HttpRequest {

	public UnbindRequest(Context context, UnbindResponse holder, String uid, String zend, String channel) {
		super(context, 67, -67);
		param("uid", uid);
		param("zend", zend);
		param("channel", channel);
	}
}
