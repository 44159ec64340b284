package com.evrabex.ayy.ayychat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrabex.ayy.ayychat.bean.BuddiesBean;
import com.evrabex.ayy.ayychat.bean.NewMessagesBean;
import com.evrabex.ayy.ayychat.bean.OnLineBean;
import com.evrabex.ayy.util.ToastUtil;

/**
 * The chat service's handler, on the main thread. what 2 is the online reply: it gives the
 * socket address and the credentials of the socket login, puts the messages that came while the
 * user was away in ChatManager, and opens the socket unless one is up. A failed reply is retried
 * a few seconds later.
 */
class MessageHandler extends Handler {

	private static final long RETRY_DELAY = 5000;

	private final MQCountService service;

	MessageHandler(MQCountService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 2) {
			return;
		}
		OnLineBean online = (OnLineBean) msg.obj;
		if (online == null || online.connection == null || online.connection.websocket == null) {
			ToastUtil.log("chat online failed: " + msg.getData().getString("message"));
			postDelayed(new RetryRunnable(service, this), RETRY_DELAY);
			return;
		}
		service.ipUrl = online.connection.websocket;
		if (online.user != null) {
			service.customerUid = online.user.id;
			service.customerType = online.user.type;
			service.customerRnd = online.user.rnd;
			service.customerZend = online.user.zend;
		} else {
			SharedPreferences prefs = service.getSharedPreferences("muniaoSp", Context.MODE_PRIVATE);
			service.customerUid = prefs.getString("uid", "");
			service.customerType = prefs.getString("utype", "");
			service.customerRnd = prefs.getString("urnd", "");
			service.customerZend = prefs.getString("uzend", "");
		}
		if (online.new_messages != null) {
			for (NewMessagesBean message : online.new_messages) {
				BuddiesBean buddy = new BuddiesBean();
				buddy.id = message.from;
				buddy.from = message.from;
				buddy.nick = message.nick;
				buddy.body = message.body;
				buddy.timestamp = message.timestamp;
				ChatManager.getInstance().addMessage(buddy);
			}
		}
		if (MQCountService.socket == null || !MQCountService.socket.isLive()) {
			service.connectSocket();
		}
	}
}
