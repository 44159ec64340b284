package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/**
 * Signs this device's push token off (17, else -17), on logout, on an expired login and when
 * notifications are switched off; despite its name it has nothing to do with favourites. action 2
 * signs off (registration sends 0); device 1 is Android. The screens send it again on -17, so a
 * second failure in a row is dropped: one retry, not an endless loop.
 */
public class FavoriteDeleteRequest extends HttpRequest {

	private static boolean lastFailed;

	public FavoriteDeleteRequest(Context context, FavoriteListRequestParams holder, String token, int action,
			int device) {
		super(context, 17, -17);
		param("token", token);
		param("action", action);
		param("device", device);
	}

	@Override
	protected void send(int what, Object obj, String message) {
		if (!retryAllowed(what == -17)) {
			return;
		}
		super.send(what, obj, message);
	}

	/** Whether this answer goes to the screen: not when it is the second failure in a row. */
	private static synchronized boolean retryAllowed(boolean failed) {
		boolean drop = failed && lastFailed;
		lastFailed = failed && !drop;
		return !drop;
	}
}
