package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.RuleMessage;
import com.google.gson.JsonElement;

/** Loads the service rules of a room, or the general ones without a room (1 with RuleMessage, else -1). */
public class RulesRequest extends HttpRequest {

	public RulesRequest(Context context, RulesHolder holder, String roomId) {
		super(context, 1, -1);
		param("roomId", roomId);
	}

	@Override
	protected Object parse(JsonElement data) {
		return gson.fromJson(data, RuleMessage.class);
	}
}
