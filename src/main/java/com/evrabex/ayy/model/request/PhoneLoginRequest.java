package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.HomeData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

/** The app's start-up call from a device: the home data for its region (33, else -33), or the latest version (1). */
public class PhoneLoginRequest extends HttpRequest {

	public PhoneLoginRequest(Context context, DeviceRequest device, String region, String district, int version,
			int type, int from) {
		super(context, 33, -33);
		param("model", device.model);
		param("os", device.os);
		param("region", region);
		param("district", district);
		param("version", version);
		param("type", type);
		param("from", from);
	}

	/** A room visit record of the user: action 1 a call to the host, 2 an order (70, else -70; no screen reads them). */
	public PhoneLoginRequest(Context context, com.evrabex.ayy.model.request.visit.DeviceRequest device, String uid,
			String version, int channel, int action, int from) {
		super(context, 70, -70);
		param("model", device.model);
		param("os", device.os);
		param("uid", uid);
		param("version", version);
		param("channel", channel);
		param("action", action);
		param("from", from);
	}

	/**
	 * The home data; or, when the server answers with the app's latest version instead (its reply
	 * code 1, data "ver", "ver2", "url", "description"), the map the screens read, "ver" an Integer.
	 */
	@Override
	protected Object parse(JsonElement data) {
		if (data != null && data.isJsonObject() && data.getAsJsonObject().has("ver")) {
			JsonObject version = data.getAsJsonObject();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ver", Integer.valueOf(version.get("ver").getAsInt()));
			for (String key : new String[] { "ver2", "url", "description" }) {
				JsonElement value = version.get(key);
				map.put(key, value == null || value.isJsonNull() ? "" : value.getAsString());
			}
			return map;
		}
		return gson.fromJson(data, HomeData.class);
	}
}
