package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.model.HotelInfo;
import com.evrabex.ayy.model.RoomList;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * A page of rooms: near a point, by city and filters, inside a map area, or the user's
 * favourites. Replies 1 with a {@link RoomList} that has rooms, 4 when it has none, else -1.
 */
public class ApiRequest extends HttpRequest {

	private ApiRequest(Context context) {
		super(context, 1, -1);
	}

	/** Rooms near a point (degrees as text). */
	public ApiRequest(Context context, NearRoomRequestParams holder, String latitude, String longitude,
			String uid, String zend, int page) {
		this(context);
		param("latitude", latitude);
		param("longitude", longitude);
		param("uid", uid);
		param("zend", zend);
		param("page", page);
	}

	/** Rooms of a city by dates, landmark, filters and sort order ("" or "-1" = any). */
	public ApiRequest(Context context, NearRoomSearchParams holder, String city, String startTime,
			String endTime, String address, String guestNum, String priceMin, String priceMax, String privacy,
			String family, String bedType, String bathroom, String sort, String uid, String zend, int page) {
		this(context);
		param("city", city);
		filters(startTime, endTime, guestNum, priceMin, priceMax, privacy, family, bedType, bathroom, sort);
		param("address", address);
		param("uid", uid);
		param("zend", zend);
		param("page", page);
	}

	/** Rooms near a point by keyword, dates, filters and sort order. */
	public ApiRequest(Context context, NearRoomSearchParams holder, String keyword, String startTime,
			String endTime, String space, String guestNum, String priceMin, String priceMax, String privacy,
			String family, String bedType, String bathroom, String sort, String uid, String zend,
			String latitude, String longitude, int page) {
		this(context);
		param("keyword", keyword);
		filters(startTime, endTime, guestNum, priceMin, priceMax, privacy, family, bedType, bathroom, sort);
		param("space", space);
		param("uid", uid);
		param("zend", zend);
		param("latitude", latitude);
		param("longitude", longitude);
		param("page", page);
	}

	/** Rooms inside the box between two corners (degrees as text), by guests, price and type. */
	public ApiRequest(Context context, SearchRequest holder, String guestNum, String price, String privacy,
			String family, String lat1, String lng1, String lat2, String lng2) {
		this(context);
		param("guestNum", guestNum);
		param("price", price);
		param("privacy", privacy);
		param("family", family);
		param("lat1", lat1);
		param("lng1", lng1);
		param("lat2", lat2);
		param("lng2", lng2);
	}

	/** The user's favourite rooms (type "favorite"). */
	public ApiRequest(Context context, FavoriteListResult holder, String uid, String zend, int page, String type) {
		this(context);
		param("uid", uid);
		param("zend", zend);
		param("page", page);
		param("type", type);
	}

	private void filters(String startTime, String endTime, String guestNum, String priceMin, String priceMax,
			String privacy, String family, String bedType, String bathroom, String sort) {
		param("startTime", startTime);
		param("endTime", endTime);
		param("guestNum", guestNum);
		param("priceMin", priceMin);
		param("priceMax", priceMax);
		param("privacy", privacy);
		param("family", family);
		param("bedType", bedType);
		param("bathroom", bathroom);
		param("sort", sort);
	}

	@Override
	protected Object parse(JsonElement data) {
		RoomList rooms = gson.fromJson(data, RoomList.class);
		if (rooms == null) {
			rooms = new RoomList();
		}
		if (rooms.rooms == null) {
			rooms.rooms = rooms.list != null ? rooms.list : new ArrayList<HotelInfo>();
		}
		rooms.list = rooms.rooms;
		return rooms;
	}

	/** A page without rooms goes out as 4. */
	@Override
	protected void send(int what, Object obj, String message) {
		if (what == 1 && ((RoomList) obj).rooms.isEmpty()) {
			what = 4;
		}
		super.send(what, obj, message);
	}
}
