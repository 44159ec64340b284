package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.CityData;
import com.google.gson.JsonElement;

/**
 * The list of the cities the server serves: replies 1 with the {@link CityData}, then 3 (done),
 * else -1.
 */
public class CityResponseCallback extends HttpRequest {

	public CityResponseCallback(Context context, CityRequest holder) {
		super(context, 1, -1);
	}

	@Override
	protected Object parse(JsonElement data) {
		CityData cities = data != null && data.isJsonObject() ? gson.fromJson(data, CityData.class) : null;
		if (cities == null) {
			cities = new CityData();
		}
		if (cities.cityList == null) {
			cities.cityList = new CityData().cityList;
		}
		return cities;
	}

	/** The screen closes its progress dialog on 3, which follows the list. */
	@Override
	protected void send(int what, Object obj, String message) {
		super.send(what, obj, message);
		if (what == 1) {
			super.send(3, null, message);
		}
	}
}
