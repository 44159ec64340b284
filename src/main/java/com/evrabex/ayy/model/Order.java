package com.evrabex.ayy.model;

/** A rent-coin recharge order waiting for payment: its id, amount (yuan, as text) and number. */
public class Order {

	private String orderId = "";
	private String price = "0";
	private String orderNum = "";

	public String getOrderId() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	public String getOrderNum() {
		return orderNum;
	}
}
