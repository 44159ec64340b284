/*
 * Fetches the logged-in user's profile and balance with the uid and zend pair, turning the reply
 * into a RentInfo.
 */
package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.RentInfo;
import com.google.gson.JsonElement;

/** The user's profile and rent-coin balance (113 with a RentInfo, else -1). */
public class SpeedCallback extends HttpRequest {

	public SpeedCallback(Context context, SpeedRequest holder, String uid, String zend) {
		super(context, 113, -1);
		param("uid", uid);
		param("zend", zend);
	}

	@Override
	protected Object parse(JsonElement data) {
		RentInfo info = gson.fromJson(data, RentInfo.class);
		// A null parse result is replaced by a fresh RentInfo, so success never carries null.
		return info != null ? info : new RentInfo();
	}
}
