package com.evrabex.ayy.model;

import java.util.ArrayList;
import java.util.List;

/** The home screen's data: the banners and the city tiles. */
public class HomeData {

	public List<Banner> banners = new ArrayList<Banner>();
	public List<City> cities = new ArrayList<City>();

	/** A banner: 1 opens a city's rooms, 2 a landmark in a city, 3 a subject. */
	public static class Banner {
		private int type;
		private String city, landmark, name, specialId, imageUrl;

		public int getType() {
			return type;
		}

		public String getCity() {
			return city;
		}

		public String getLandmark() {
			return landmark;
		}

		public String getName() {
			return name;
		}

		public String getSpecialId() {
			return specialId;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}

	public static class City {
		private String name, imageUrl;

		public String getName() {
			return name;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
