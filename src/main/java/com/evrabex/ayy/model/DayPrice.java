package com.evrabex.ayy.model;

import java.io.Serializable;

/** One day of a room's calendar: the date (yyyy-MM-dd), its price and how many rooms are free. */
public class DayPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private float price;
	private int available;

	public DayPrice(String date, float price, int available) {
		this.date = date;
		this.price = price;
		this.available = available;
	}

	public String getDate() {
		return date;
	}

	public float getPrice() {
		return price;
	}

	public int getAvailable() {
		return available;
	}
}
