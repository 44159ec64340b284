package com.evrabex.ayy.model;

import java.util.ArrayList;
import java.util.List;

/** One page of reviews, and how many there are in all. */
public class PagedList {

	public List<Comment> items = new ArrayList<Comment>();
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
