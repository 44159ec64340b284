package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.RoomList;
import com.google.gson.JsonElement;

/**
 * One page of a host's rooms, with the user's favourites marked: 1 with the RoomList, or 4 when the
 * page is empty; then 3 ends the load. -1 on failure.
 */
public class RoomPageRequest extends HttpRequest {

	public RoomPageRequest(Context context, RoomListRequest holder, String hostUid, String type, String uid,
			String zend, int page) {
		super(context, 3, -1);
		param("hostUid", hostUid);
		param("type", type);
		param("uid", uid);
		param("zend", zend);
		param("page", page);
	}

	@Override
	protected Object parse(JsonElement data) {
		RoomList rooms = gson.fromJson(data, RoomList.class);
		if (rooms != null && rooms.rooms != null && !rooms.rooms.isEmpty()) {
			send(1, rooms, "");
		} else {
			send(4, null, "");
		}
		return null;
	}
}
