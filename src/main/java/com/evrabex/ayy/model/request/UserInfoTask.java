package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.google.gson.JsonElement;

/**
 * Makes an uploaded picture the user's avatar (1 with the avatar's address, a String; else -1, or
 * 112 when the login has expired).
 */
public class UserInfoTask extends HttpRequest {

	private final String avatar;

	public UserInfoTask(Context context, UserInfoRequest holder, String uid, String zend, String avatar) {
		super(context, 1, -1);
		this.avatar = avatar;
		param("uid", uid);
		param("zend", zend);
		param("avatar", avatar);
	}

	/** The address the server keeps; the uploaded one when the reply names none. */
	@Override
	protected Object parse(JsonElement data) {
		if (data != null && data.isJsonObject() && data.getAsJsonObject().has("avatar")) {
			return data.getAsJsonObject().get("avatar").getAsString();
		}
		return avatar;
	}
}
