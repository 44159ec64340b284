package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.RoomInfo;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a keyword typed in a city: replies 49 with the List of {@link RoomInfo} (maybe
 * empty), then 52 to say the answer is complete; -49 on failure.
 */
public class RoomRequestGeo extends HttpRequest {

	public RoomRequestGeo(Context context, RoomRequestStart holder, String city, int start, String keyword) {
		super(context, 49, -49);
		param("city", city);
		param("start", start);
		param("keyword", keyword);
	}

	@Override
	protected Object parse(JsonElement data) {
		List<RoomInfo> list = gson.fromJson(data, new TypeToken<List<RoomInfo>>() {
		}.getType());
		return list != null ? list : new ArrayList<RoomInfo>();
	}

	@Override
	protected void send(int what, Object obj, String message) {
		super.send(what, obj, message);
		if (what == 49) {
			super.send(52, null, message);
		}
	}
}
