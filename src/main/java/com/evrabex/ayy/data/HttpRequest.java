package com.evrabex.ayy.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrabex.ayy.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call to the server: it holds its parameters, makes the reply into the model its screen reads,
 * and sends the screen a Message: {@code what} = the code the screen tests, {@code obj} = the
 * model, data "message" = the server's text.
 */
public abstract class HttpRequest {

	protected static final Gson gson = new Gson();

	protected final Context context;
	private final int okWhat, failWhat;
	final Map<String, String> params = new LinkedHashMap<String, String>();

	protected HttpRequest(Context context, int okWhat, int failWhat) {
		this.context = context;
		this.okWhat = okWhat;
		this.failWhat = failWhat;
	}

	/** Adds a parameter; a null value is left out. */
	protected void param(String name, Object value) {
		if (value != null) {
			params.put(name, String.valueOf(value));
		}
	}

	/** Makes the data of a successful reply into the model the screen reads (none by default). */
	protected Object parse(JsonElement data) {
		return null;
	}

	/**
	 * Called off the UI thread with the server's reply. A reply that names its outcome by a "code"
	 * (e.g. 112: the login has expired) is sent as that code.
	 */
	void onReply(JsonObject reply) {
		String message = reply.has("message") ? reply.get("message").getAsString() : "";
		boolean ok = reply.has("status") && reply.get("status").getAsInt() == 1;
		int what = reply.has("code") ? reply.get("code").getAsInt() : ok ? okWhat : failWhat;
		send(what, ok ? parse(reply.get("data")) : null, message);
	}

	/** Called off the UI thread when the server could not be reached or did not answer. */
	void onError(String message) {
		send(failWhat, null, message);
	}

	protected void send(int what, Object obj, String message) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		msg.getData().putString("message", message);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).getHandler().sendMessage(msg);
		} else {
			new Handler(Looper.getMainLooper()).sendMessage(msg);
		}
	}
}
