package com.evrabex.ayy.bean;

import java.util.ArrayList;
import java.util.List;

/** A special subject (a theme of the home banners): its cover, title and rooms. */
public class SpecialSubject {

	private String coverUrl;
	private String title;
	private int roomCount;
	public List<Room> rooms = new ArrayList<Room>();

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getRoomCount() {
		return roomCount;
	}

	/** A room of the subject; likeStatus 1 when the user likes it, else 0; likeCount a whole number as text. */
	public static class Room {
		private String id;
		private String name;
		private String price;
		private String imageUrl;
		private String address;
		private int likeStatus;
		private String likeCount = "0";

		public String getId() {
			return id;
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

		public int getLikeStatus() {
			return likeStatus;
		}

		public void setLikeStatus(int likeStatus) {
			this.likeStatus = likeStatus;
		}

		public String getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(String likeCount) {
			this.likeCount = likeCount;
		}
	}
}
