package com.evrabex.ayy.model;

import java.io.Serializable;

/**
 * A room as listed, put on the map and shown in a special subject. The like state (1 liked, 0
 * not) and count are also read as the like status and the favourite state and count.
 */
public class HotelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/** The host's or the house's short name, shown on the map marker. */
	private String name;
	/** Price a night, as the server writes it. */
	private String price;
	private String imageUrl;
	private String address;
	private int guestCount;
	private double latitude;
	private double longitude;
	private int likeState;
	/** A whole number as text, e.g. "12". */
	private String likeCount = "0";
	/** Badge numbers (e.g. offers); a room with any above 0 gets a highlighted marker. */
	private int badgeValue;
	private int secondBadgeValue;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAddress() {
		return address;
	}

	public int getGuestCount() {
		return guestCount;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLikeState() {
		return likeState;
	}

	public void setLikeState(int likeState) {
		this.likeState = likeState;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public int getLikeStatus() {
		return likeState;
	}

	public void setLikeStatus(int status) {
		likeState = status;
	}

	public int getFavoriteState() {
		return likeState;
	}

	public void setFavoriteState(int state) {
		likeState = state;
	}

	public String getFavoriteCount() {
		return likeCount;
	}

	public void setFavoriteCount(String count) {
		likeCount = count;
	}

	public int getBadgeValue() {
		return badgeValue;
	}

	public int getSecondBadgeValue() {
		return secondBadgeValue;
	}
}
