/*
 * Asks the server for one province's cities and turns the reply's data into a list of
 * ProvinceCity. The province is the only parameter; the holder argument just selects this call.
 */
package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.ProvinceCity;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The cities of one province (39 with a List of ProvinceCity, never null; else -39). */
public class CityListTask extends HttpRequest {

	public CityListTask(Context context, CityListRequest holder, String province) {
		super(context, 39, -39);
		param("province", province);
	}

	@Override
	protected Object parse(JsonElement data) {
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// ProvinceCity objects instead of plain maps.
		List<ProvinceCity> cities = gson.fromJson(data, new TypeToken<List<ProvinceCity>>() {
		}.getType());
		return cities != null ? cities : new ArrayList<ProvinceCity>();
	}
}
