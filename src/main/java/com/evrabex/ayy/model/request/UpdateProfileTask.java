package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/**
 * Saves the user's nickname, province, city and gender ("男", "女" or ""); a blank field is sent
 * as "" (1, else -1; the server's text with both).
 */
public class UpdateProfileTask extends HttpRequest {

	public UpdateProfileTask(Context context, UpdateProfileRequest holder, String uid, String zend, String name,
			String province, String city, String gender) {
		super(context, 1, -1);
		param("uid", uid);
		param("zend", zend);
		param("name", name);
		param("province", province);
		param("city", city);
		param("gender", gender);
	}
}
