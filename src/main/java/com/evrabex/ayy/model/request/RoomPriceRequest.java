/*
 * Asks for one room's day prices by its id and turns the reply's data into a list of DayPrice.
 */
package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.DayPrice;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** A room's calendar: replies 113 with the List of {@link DayPrice}, else -113. */
public class RoomPriceRequest extends HttpRequest {

	public RoomPriceRequest(Context context, RoomDetailRequest holder, String roomId) {
		super(context, 113, -113);
		param("roomId", roomId);
	}

	@Override
	protected Object parse(JsonElement data) {
		List<DayPrice> days = gson.fromJson(data, new TypeToken<List<DayPrice>>() {
		}.getType());
		// When Gson yields null, as for absent data, an empty list takes its place, so readers of
		// 113 need no null check.
		return days != null ? days : new ArrayList<DayPrice>();
	}
}
