package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/**
 * Records that the user opened an order's details, with the full session (65, else -65). The
 * order screen sends it again on -65, so a second failure in a row comes as -1, which ends it.
 */
public class OrderDetailTask extends HttpRequest {

	private static boolean lastFailed;

	public OrderDetailTask(Context context, OrderDetailRequest holder, String orderId, String uid, String utype,
			String urnd, String uzend) {
		super(context, 65, -65);
		param("orderId", orderId);
		param("uid", uid);
		param("utype", utype);
		param("urnd", urnd);
		param("uzend", uzend);
	}

	@Override
	protected void send(int what, Object obj, String message) {
		super.send(failedAgain(what == -65) ? -1 : what, obj, message);
	}

	private static synchronized boolean failedAgain(boolean failed) {
		boolean again = failed && lastFailed;
		lastFailed = failed && !again;
		return again;
	}
}
