/*
 * Carries the values of a room's page on top of the introduction it inherits, with getters only.
 * Most getters return a field as stored, but the two room counts read as "0" and the phone, host
 * province and host city read as "" when null. The facility list and the photos start empty.
 */
package com.evrabex.ayy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's page (RoomDetailsActivity): prices, rooms left, facilities, host, place and photos. It
 * extends the introduction that IntroduceActivity shows.
 */
public class FacilityDetails extends com.evrabex.ayy.bean.FacilityDetails {

	private static final long serialVersionUID = 1L;

	private String roomId;
	private String roomName;
	private String image;
	private String price;
	private String nextPrice;
	/** Deposit share in tenths: 3 = 30%. */
	private float payPercent;
	/** Rooms of this kind left; digits only, "0" = none. */
	private String roomCount;
	/**
	 * getNextRoomCount gives "0" for null, like getRoomCount.
	 */
	private String nextRoomCount;
	private String rentType;
	private String layout;
	private String address;
	private String bedType;
	private String rules;
	private String latitude;
	private String longitude;
	/** The host's phone numbers, comma separated. */
	private String phone;
	/** Discount in tenths for a week's stay (9 = 10% off), 0 = none; likewise for a month. */
	private double weekDiscount;
	/**
	 * On the same tenths scale as weekDiscount: 8 means 20% off a month's stay.
	 */
	private double monthDiscount;

	private String hostUid;
	private String hostName;
	private String hostAvatar;
	private String hostProvince;
	private String hostCity;
	private String hostRoomCount;
	private int allReviewCount;
	private int reviewCount;

	/**
	 * Both start empty instead of null, so a page that was never filled in still has nothing to
	 * loop over.
	 */
	public List<FacilityItem> facilities = new ArrayList<FacilityItem>();
	public String[] photos = new String[0];

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getNextPrice() {
		return nextPrice;
	}

	/**
	 * In tenths: a payPercent of 3 on a total of 500 gives a deposit of 150.
	 */
	public float getPayPercent() {
		return payPercent;
	}

	public String getRoomCount() {
		// Null becomes "0", the text the field uses for none, so the count can be parsed without a
		// null check.
		return roomCount == null ? "0" : roomCount;
	}

	public String getNextRoomCount() {
		return nextRoomCount == null ? "0" : nextRoomCount;
	}

	public String getRentType() {
		return rentType;
	}

	public String getLayout() {
		return layout;
	}

	public String getAddress() {
		return address;
	}

	public String getBedType() {
		return bedType;
	}

	public String getRules() {
		return rules;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getPhone() {
		// Null becomes "", so splitting on commas gives one empty entry instead of failing.
		return phone == null ? "" : phone;
	}

	public double getWeekDiscount() {
		return weekDiscount;
	}

	public double getMonthDiscount() {
		return monthDiscount;
	}

	public String getHostUid() {
		return hostUid;
	}

	public String getHostName() {
		return hostName;
	}

	public String getHostAvatar() {
		return hostAvatar;
	}

	public String getHostProvince() {
		// Null becomes "" here and in getHostCity, so the two can be joined without showing null.
		return hostProvince == null ? "" : hostProvince;
	}

	public String getHostCity() {
		return hostCity == null ? "" : hostCity;
	}

	public String getHostRoomCount() {
		return hostRoomCount;
	}

	public int getAllReviewCount() {
		return allReviewCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}
}
