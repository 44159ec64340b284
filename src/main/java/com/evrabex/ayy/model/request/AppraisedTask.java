package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.AppraiseData;
import com.google.gson.JsonElement;

/**
 * One page of the reviews the user has written: 24 with the AppraiseData, 22 when the first page
 * is empty (no reviews at all), 25 when a later page is empty (no more), -23 on failure.
 */
public class AppraisedTask extends HttpRequest {

	private final int page;

	public AppraisedTask(Context context, AppraisedRequest request, String uid, String zend, int page) {
		super(context, 24, -23);
		this.page = page;
		param("uid", uid);
		param("zend", zend);
		param("page", page);
	}

	@Override
	protected Object parse(JsonElement data) {
		AppraiseData appraiseData = gson.fromJson(data, AppraiseData.class);
		return appraiseData != null ? appraiseData : new AppraiseData();
	}

	@Override
	protected void send(int what, Object obj, String message) {
		if (what == 24 && ((AppraiseData) obj).appraiseList.isEmpty()) {
			what = page == 1 ? 22 : 25;
			obj = null;
		}
		super.send(what, obj, message);
	}
}
