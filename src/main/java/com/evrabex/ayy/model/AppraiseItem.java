package com.evrabex.ayy.model;

import java.io.Serializable;

/**
 * An order of the user as the order list and the order details show it (also the list of stays to
 * review). Text values are "" when blank.
 */
public class AppraiseItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId = ""; // the order's id
	private String orderNum = ""; // the order number shown to the user
	private String status = ""; // 1 waiting for the host, 2 to pay, 3 paid, 4 stayed (to review), 5-9 closed
	private String title = ""; // the room's title
	private String roomId = "";
	private String roomImUrl = ""; // the room's picture
	private String city = "";
	private String address = ""; // the room's address
	private String startDate = ""; // check-in, yyyy-MM-dd
	private String endDate = ""; // check-out, yyyy-MM-dd
	private String days = ""; // nights
	private String guestCount = "";
	private String roomCount = "";
	private String price = ""; // the price of a night
	private float totalPrice;
	private float prepayPrice; // the deposit paid online
	private float rentCoins; // the part of the deposit paid in rent coins
	private String landlordPhone = "";
	private String guestName = "";
	private String guestPhone = "";
	private String note = ""; // the guest's note to the host
	private int appraiseState; // 1 reviewed, 2 to review

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomImUrl() {
		return roomImUrl;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getDays() {
		return days;
	}

	public String getGuestCount() {
		return guestCount;
	}

	public String getRoomCount() {
		return roomCount;
	}

	public String getPrice() {
		return price;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public float getPrepayPrice() {
		return prepayPrice;
	}

	public float getRentCoins() {
		return rentCoins;
	}

	public String getLandlordPhone() {
		return landlordPhone;
	}

	public String getGuestName() {
		return guestName;
	}

	public String getGuestPhone() {
		return guestPhone;
	}

	public String getNote() {
		return note;
	}

	public int getAppraiseState() {
		return appraiseState;
	}
}
