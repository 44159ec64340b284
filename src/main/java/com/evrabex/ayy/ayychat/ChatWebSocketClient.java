package com.evrabex.ayy.ayychat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evrabex.ayy.ayychat.bean.PushBean;
import com.evrabex.ayy.ayychat.bean.WSMssageM;
import com.evrabex.ayy.ayychat.bean.WebSocketMBean;
import com.evrabex.ayy.util.ToastUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Collections;

/**
 * The chat service's WebSocket. Frames are JSON: each message of a WebSocketMBean frame goes to
 * the service's dispatchMessage as a one-message frame (type 1, one-to-one chat), and its pushes
 * (order notices) go to ChatManager and turn the home page to the message tab. Everything is
 * handed on on the main thread. A connection that the server or the network drops is retried
 * through the service; one closed by the app is not.
 */
public class ChatWebSocketClient extends WebSocketClient {

	/** How long after a dropped connection the service tries again (it adds its own second). */
	private static final long RETRY_DELAY = 4000;

	private final MQCountService service;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean closedByApp;

	public ChatWebSocketClient(URI uri, Draft draft, MQCountService service) {
		super(uri, draft);
		this.service = service;
	}

	/** Open, or on its way to open, and not closed by the app. */
	boolean isLive() {
		return !closedByApp && !isClosing() && !isClosed();
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		ToastUtil.log("chat socket open: " + getURI());
		MQCountService.connected = true;
	}

	@Override
	public void onMessage(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(text);
			}
		});
	}

	private void deliver(String text) {
		WebSocketMBean frame;
		try {
			frame = JsonUtil.fromJson(text, WebSocketMBean.class);
		} catch (RuntimeException e) {
			ToastUtil.log("chat frame not understood: " + text);
			return;
		}
		if (frame == null) {
			return;
		}
		if (frame.messages != null) {
			for (WSMssageM message : frame.messages) {
				WebSocketMBean one = new WebSocketMBean();
				one.type = frame.type;
				one.messages = Collections.singletonList(message);
				service.dispatchMessage(1, JsonUtil.toJson(one), message.from, message);
			}
		}
		if (frame.push != null && !frame.push.isEmpty()) {
			for (PushBean push : frame.push) {
				ChatManager.getInstance().putPush(push);
			}
			// the home page opens on the message tab, where the pushes are listed
			ChatManager.getInstance().setPushType(2);
			service.sendBroadcast(new Intent("com.evrabex.ayy.CheckOrder"));
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		ToastUtil.log("chat socket closed: " + code + " " + reason);
		if (MQCountService.socket != this) {
			return;
		}
		MQCountService.connected = false;
		if (!closedByApp) {
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					service.scheduleRetry();
				}
			}, RETRY_DELAY);
		}
	}

	@Override
	public void onError(Exception e) {
		// onClose follows and schedules the retry.
		ToastUtil.log("chat socket error: " + e);
	}

	@Override
	public void close() {
		closedByApp = true;
		super.close();
	}

	public void disconnect() {
		close();
	}
}
