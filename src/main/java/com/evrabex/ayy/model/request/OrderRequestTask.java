package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.AppraiseItem;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's order calls. A list page (model 0 = all orders, 4 = stays to review): 1 with the
 * page's List of AppraiseItem, 4 when the first page is empty, 3 when a later one is, else -1. An
 * order's details: 81 with its AppraiseItem, else -81. A cancellation: 1 with the server's message,
 * else -1.
 */
public class OrderRequestTask extends HttpRequest {

	private static final int INFO = 81;

	/** The page asked for; 0 for the calls about one order. */
	private final int page;
	private final boolean info;

	public OrderRequestTask(Context context, OrderListRequest holder, String uid, String zend, int model, int page) {
		super(context, 1, -1);
		this.page = page;
		info = false;
		param("uid", uid);
		param("zend", zend);
		param("model", model);
		param("page", page);
	}

	public OrderRequestTask(Context context, OrderInfoRequest holder, String uid, String zend, String orderId) {
		super(context, INFO, -INFO);
		page = 0;
		info = true;
		param("uid", uid);
		param("zend", zend);
		param("orderId", orderId);
	}

	public OrderRequestTask(Context context, CancelOrderRequest holder, String uid, String zend, String orderId) {
		super(context, 1, -1);
		page = 0;
		info = false;
		param("uid", uid);
		param("zend", zend);
		param("orderId", orderId);
	}

	@Override
	protected Object parse(JsonElement data) {
		if (info) {
			return gson.fromJson(data, AppraiseItem.class);
		}
		if (page == 0) {
			return null;
		}
		List<AppraiseItem> orders = gson.fromJson(data, new TypeToken<List<AppraiseItem>>() {
		}.getType());
		return orders != null ? orders : new ArrayList<AppraiseItem>();
	}

	@Override
	protected void send(int what, Object obj, String message) {
		if (page > 0 && what == 1 && ((List<?>) obj).isEmpty()) {
			what = page == 1 ? 4 : 3;
			obj = null;
		} else if (info && what == INFO && obj == null) {
			what = -INFO;
		}
		super.send(what, obj, message);
	}
}
