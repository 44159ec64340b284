package com.evrabex.ayy.ayychat;

import android.content.Context;
import android.os.Handler;

/**
 * A retry of the chat login: puts the user online again unless a socket is up or on its way, or
 * nobody is logged in.
 */
class RetryRunnable implements Runnable {

	private final MQCountService service;

	/** handler: the one this retry is posted on. */
	RetryRunnable(MQCountService service, Handler handler) {
		this.service = service;
	}

	@Override
	public void run() {
		if (MQCountService.connected || (MQCountService.socket != null && MQCountService.socket.isLive())) {
			return;
		}
		if (service.getSharedPreferences("muniaoSp", Context.MODE_PRIVATE).getString("uid", "").length() == 0) {
			return;
		}
		service.startLoginTask();
	}
}
