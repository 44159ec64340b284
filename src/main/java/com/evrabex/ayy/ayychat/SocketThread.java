package com.evrabex.ayy.ayychat;

import android.os.Handler;
import android.os.Looper;

/**
 * Waits (up to ten seconds) for the socket just connected to open, then has the service send the
 * socket login on the main thread. A socket that does not open is retried by its onClose.
 */
class SocketThread implements Runnable {

	private final MQCountService service;

	SocketThread(MQCountService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ChatWebSocketClient socket = MQCountService.socket;
		try {
			for (int i = 0; i < 100 && socket != null && !socket.isOpen() && socket.isLive(); i++) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			return;
		}
		if (socket != null && socket.isOpen()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					service.sendLogin();
				}
			});
		}
	}
}
