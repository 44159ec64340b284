package com.evrabex.ayy.ayychat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.evrabex.ayy.util.ToastUtil;

/** The chat screen's link to the chat service: it keeps the binder that sends the messages. */
class ChatServiceConnection implements ServiceConnection {

	private final MQHireWeiXinActivity activity;

	ChatServiceConnection(MQHireWeiXinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ToastUtil.log("chat service bound");
		activity.serviceBinder = (Binder) service;
		if (service instanceof MQCountService.MyBinder) {
			activity.countService = ((MQCountService.MyBinder) service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The binder is kept: the screen checks that the service runs before it sends.
		ToastUtil.log("chat service gone");
	}
}
