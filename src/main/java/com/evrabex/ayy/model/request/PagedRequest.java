package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.PagedList;
import com.google.gson.JsonElement;

/**
 * One page of reviews: of a room (33 with the PagedList, then 36 to end the load; -33 on failure)
 * or of all a host's rooms (17, then 20; -17 on failure).
 */
public class PagedRequest extends HttpRequest {

	private final int pageWhat;

	public PagedRequest(Context context, RoomCommentRequest holder, String roomId, int page) {
		super(context, 36, -33);
		pageWhat = 33;
		param("roomId", roomId);
		param("page", page);
	}

	public PagedRequest(Context context, RoomReviewRequest holder, int page, String uid) {
		super(context, 20, -17);
		pageWhat = 17;
		param("uid", uid);
		param("page", page);
	}

	/** Sends the page itself; the reply's own message (36 or 20) then ends the load. */
	@Override
	protected Object parse(JsonElement data) {
		PagedList page = gson.fromJson(data, PagedList.class);
		send(pageWhat, page == null ? new PagedList() : page, "");
		return null;
	}
}
