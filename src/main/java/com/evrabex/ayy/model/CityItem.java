package com.evrabex.ayy.model;

/**
 * A row of the city picker. The sort key names its section: "当前", "历史", "热门", or one
 * character followed by the section letter (e.g. "#B"). Type 1 is the located city, 2 a city
 * picked before, 3 a hot city.
 */
public class CityItem {

	private String name;
	private String sortKey;
	private String pinyin;
	private String initials;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
