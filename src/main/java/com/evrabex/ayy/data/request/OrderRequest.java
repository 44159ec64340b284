package com.evrabex.ayy.data.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/**
 * Submits an order for a room and a stay (21, else -21 with the server's message). type and from
 * are the order's kind and the app's version code, as the order form passes them.
 */
public class OrderRequest extends HttpRequest {

	public OrderRequest(Context context, OrderParser holder, String uid, String zend, String roomId,
			String startDate, String endDate, String roomCount, String guestName, String guestCount,
			String remark, String type, int from) {
		super(context, 21, -21);
		param("uid", uid);
		param("zend", zend);
		param("roomId", roomId);
		param("startDate", startDate);
		param("endDate", endDate);
		param("roomCount", roomCount);
		param("guestName", guestName);
		param("guestCount", guestCount);
		param("remark", remark);
		param("type", type);
		param("from", from);
	}
}
