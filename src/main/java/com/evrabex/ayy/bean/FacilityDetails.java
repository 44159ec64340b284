package com.evrabex.ayy.bean;

import java.io.Serializable;

/**
 * The introduction of a room (IntroduceActivity): header texts and the facts of its icon grid.
 * model.FacilityDetails, the whole room page, extends it, so the room page's object is passed on.
 */
public class FacilityDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String subtitle;
	private String tag3;
	private String tag4;
	private String number;
	private String roomType;
	private String size;
	private String floor;
	private String window;
	private String bedCount;
	private String capacity;
	private String bathroom;
	private String airConditioner;
	private String areaSqm;
	private String breakfast;
	private String minStay;
	/** Most nights a stay may last; "0" means no limit. */
	private String maxStay;
	private String facility1;
	private String facility2;
	/** Hour from which guests are received; 0 means any time. */
	private int arrivalTime;
	/** Hour by which guests leave; 0 means any time. */
	private int checkoutTime;
	private String description;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTag3() {
		return tag3;
	}

	public String getTag4() {
		return tag4;
	}

	public String getNumber() {
		return number;
	}

	public String getRoomType() {
		return roomType;
	}

	public String getSize() {
		return size;
	}

	public String getFloor() {
		return floor;
	}

	public String getWindow() {
		return window;
	}

	public String getBedCount() {
		return bedCount;
	}

	/** The number of guests with its unit, e.g. "2人". */
	public String getCapacity() {
		return capacity == null ? "" : capacity;
	}

	public String getBathroom() {
		return bathroom;
	}

	public String getAirConditioner() {
		return airConditioner;
	}

	public String getAreaSqm() {
		return areaSqm;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public String getMinStay() {
		return minStay;
	}

	public String getMaxStay() {
		return maxStay == null ? "0" : maxStay;
	}

	public String getFacility1() {
		return facility1;
	}

	public String getFacility2() {
		return facility2;
	}

	public int getArrivalTime() {
		return arrivalTime;
	}

	public int getCheckoutTime() {
		return checkoutTime;
	}

	public String getDescription() {
		return description;
	}
}
