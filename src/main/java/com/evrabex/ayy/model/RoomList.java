package com.evrabex.ayy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of rooms from the server: {"total":N,"rooms":[...],"info":".."}. The screens read the
 * rooms as {@link #rooms} or {@link #list}; the two are one list (see ApiRequest), and a new
 * RoomList starts with both empty.
 */
public class RoomList implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<HotelInfo> rooms = new ArrayList<HotelInfo>();
	public List<HotelInfo> list = rooms;
	private int total;
	private String info;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
