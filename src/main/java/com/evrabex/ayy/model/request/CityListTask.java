package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.CityItem2;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The cities of one province (39 with a List of CityItem2, never null; else -39). */
public class CityListTask extends HttpRequest {

	public CityListTask(Context context, CityListRequest holder, String province) {
		super(context, 39, -39);
		param("province", province);
	}

	@Override
	protected Object parse(JsonElement data) {
		List<CityItem2> cities = gson.fromJson(data, new TypeToken<List<CityItem2>>() {
		}.getType());
		return cities != null ? cities : new ArrayList<CityItem2>();
	}
}
