package com.evrabex.ayy.ayychat;

import android.os.Message;

import com.evrabex.ayy.ayychat.bean.OnLineBean;
import com.evrabex.ayy.data.ApiConfig;
import com.google.gson.JsonElement;

/**
 * Puts the user online in the chat: the reply (OnLineBean) carries the chat socket's address,
 * the user's chat credentials and the messages that came while the user was away.
 */
class OnlineTask extends ChatRequest {

	OnlineTask(Message msg, String show, String uid, String utype, String urnd, String uzend) {
		super(msg, ApiConfig.CHAT_ONLINE_URL);
		param("show", show);
		param("uid", uid);
		param("utype", utype);
		param("urnd", urnd);
		param("uzend", uzend);
	}

	@Override
	protected Object parse(JsonElement data) {
		return gson.fromJson(data, OnLineBean.class);
	}
}
