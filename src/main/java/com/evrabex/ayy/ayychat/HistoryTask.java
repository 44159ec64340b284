package com.evrabex.ayy.ayychat;

import android.os.Message;

import com.evrabex.ayy.ayychat.bean.HistoryListBean;
import com.evrabex.ayy.ayychat.bean.NewMessagesBean;
import com.evrabex.ayy.data.ApiConfig;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * Fetches a page of the chat history with one user (newest first, from start, count of them);
 * the reply is a HistoryListBean whose list is never null.
 */
class HistoryTask extends ChatRequest {

	HistoryTask(Message msg, String to, String uid, String uzend, String utype, String urnd,
			String type, String start, String count) {
		super(msg, ApiConfig.CHAT_HISTORY_URL);
		param("to", to);
		param("uid", uid);
		param("uzend", uzend);
		param("utype", utype);
		param("urnd", urnd);
		param("type", type);
		param("start", start);
		param("count", count);
	}

	@Override
	protected Object parse(JsonElement data) {
		HistoryListBean history = gson.fromJson(data, HistoryListBean.class);
		if (history == null) {
			history = new HistoryListBean();
		}
		if (history.list == null) {
			history.list = new ArrayList<NewMessagesBean>();
		}
		return history;
	}
}
