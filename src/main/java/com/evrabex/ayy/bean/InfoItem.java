package com.evrabex.ayy.bean;

/** One cell of a room's introduction grid: a text and its icon. */
public class InfoItem {

	private final String text;
	private final int iconRes;

	public InfoItem(String text, int iconRes) {
		this.text = text;
		this.iconRes = iconRes;
	}

	public String getText() {
		return text;
	}

	public int getIconRes() {
		return iconRes;
	}
}
