package com.evrabex.ayy.ayychat;

import android.os.Message;

import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.data.HttpRequest;

/**
 * A chat call to the server through data.HttpClient. The reply goes to the Message the caller
 * gave, keeping its what: obj = the reply's model (null when the call failed), arg1 = 1 on
 * success and 0 on failure, data "message" = the server's text.
 */
abstract class ChatRequest extends HttpRequest {

	private final Message msg;
	private final String url;

	ChatRequest(Message msg, String url) {
		super(null, 1, 0);
		this.msg = msg;
		this.url = url;
	}

	/** Sends the call off the UI thread. */
	public void execute(Void... none) {
		HttpClient.send(this, url);
	}

	@Override
	protected void send(int what, Object obj, String message) {
		msg.arg1 = what;
		msg.obj = obj;
		msg.getData().putString("message", message);
		msg.sendToTarget();
	}
}
