package com.evrabex.ayy.model;

/** A city the server serves: its id, name, pinyin (e.g. "beijing") and initials (e.g. "bj"). */
public class CityInfo {

	private String id;
	private String name;
	private String pinyin;
	private String initials;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getInitials() {
		return initials;
	}
}
