package com.evrabex.ayy.bean;

import com.evrabex.ayy.model.HotelInfo;

import java.util.ArrayList;
import java.util.List;

/** A special subject (a theme of the home banners): its cover, title and rooms. */
public class SpecialSubject {

	private String coverUrl;
	private String title;
	private int roomCount;
	public List<HotelInfo> rooms = new ArrayList<HotelInfo>();

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getRoomCount() {
		return roomCount;
	}
}
