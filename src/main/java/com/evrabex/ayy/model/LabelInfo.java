package com.evrabex.ayy.model;

/** A map marker under a touch: its index in the overlay and its label. */
public class LabelInfo {

	private int index;
	private String title;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
