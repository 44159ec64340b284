package com.evrabex.ayy.model;

/** A search suggestion for a keyword: a landmark, area or room title, with where it is. */
public class RoomInfo {

	private String id;
	private String title;
	private String address;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}
}
