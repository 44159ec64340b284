package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.FacilityDetails;
import com.google.gson.JsonElement;

/** Loads a room's page for the given check-in day and user (1 with FacilityDetails, else -1). */
public class FavoriteCheckRequest extends HttpRequest {

	public FavoriteCheckRequest(Context context, FavoriteCheckParams params, String roomId, String startTime,
			String uid, String zend) {
		super(context, 1, -1);
		param("roomId", roomId);
		param("startTime", startTime);
		param("uid", uid);
		param("zend", zend);
	}

	@Override
	protected Object parse(JsonElement data) {
		return gson.fromJson(data, FacilityDetails.class);
	}
}
