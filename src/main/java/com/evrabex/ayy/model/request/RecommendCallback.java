package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.HomeData;
import com.google.gson.JsonElement;

/**
 * The recommended banners and cities, which the home screen asks for while it has no cities (its
 * own home data has not come, or failed): a HomeData like the home data call's (33, else -33).
 */
public class RecommendCallback extends HttpRequest {

	public RecommendCallback(Context context, RecommendRequest holder) {
		super(context, 33, -33);
	}

	@Override
	protected Object parse(JsonElement data) {
		return gson.fromJson(data, HomeData.class);
	}
}
