package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.PushResponse;
import com.evrabex.ayy.util.AppUtils;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * A statistics call with the user and the app version. The user's statistics (a reply with a push
 * list) answer 65 with a PushResponse; the app's start log (a reply without one) answers 119.
 * Failure: -65.
 */
public class StatsCallback extends HttpRequest {

	public StatsCallback(Context context, StatsRequest holder) {
		super(context, 65, -65);
		if (BaseActivity.prefs != null) {
			param("uid", BaseActivity.prefs.getString("uid", ""));
			param("zend", BaseActivity.prefs.getString("zend", ""));
		}
		param("version", AppUtils.getVersionCode(context));
	}

	@Override
	protected Object parse(JsonElement data) {
		if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("list")) {
			return null;
		}
		PushResponse response = gson.fromJson(data, PushResponse.class);
		if (response.list == null) {
			response.list = new ArrayList<PushResponse.Push>();
		}
		return response;
	}

	@Override
	protected void send(int what, Object obj, String message) {
		super.send(what == 65 && obj == null ? 119 : what, obj, message);
	}
}
