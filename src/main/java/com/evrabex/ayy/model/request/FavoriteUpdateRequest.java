package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.google.gson.JsonElement;

/**
 * A favourite toggle (status 1 add, 2 remove; replies 65, else -65), or the check of a room's
 * favourite state (replies 33 with the Integer state, 1 favourite or 2 not, else -33). My
 * favourites also remove with it: status -1 or -11 removes the comma-separated roomIds ("a,b"),
 * -11 with roomId "" all of the user's favourites.
 */
public class FavoriteUpdateRequest extends HttpRequest {

	public FavoriteUpdateRequest(Context context, FavoriteRequestParams holder, String uid, String zend,
			String roomId, int status) {
		super(context, 65, -65);
		param("uid", uid);
		param("zend", zend);
		param("roomId", roomId);
		param("status", status);
	}

	public FavoriteUpdateRequest(Context context, RoomCheckParams holder, String uid, String zend, String roomId) {
		super(context, 33, -33);
		param("uid", uid);
		param("zend", zend);
		param("roomId", roomId);
	}

	@Override
	protected Object parse(JsonElement data) {
		return data != null && data.isJsonPrimitive() ? Integer.valueOf(data.getAsInt()) : null;
	}
}
