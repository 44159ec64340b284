package com.evrabex.ayy.model;

import java.io.Serializable;

/** One facility of a room: its name and icon. */
public class FacilityItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String iconUrl;

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
