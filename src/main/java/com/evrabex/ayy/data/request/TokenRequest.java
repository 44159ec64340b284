package com.evrabex.ayy.data.request;

import android.content.Context;

import com.evrabex.ayy.model.request.FavoriteDeleteRequest;

/** The push-token sign-off of the order form: the app's one sign-off call (17, else -17). */
public class TokenRequest extends FavoriteDeleteRequest {

	public TokenRequest(Context context, TokenParser holder, String token, int action, int device) {
		super(context, holder, token, action, device);
	}
}
