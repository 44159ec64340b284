package com.evrabex.ayy.model;

/** A city of a province, as the profile's city picker lists it. */
public class ProvinceCity {

	private String name;

	public String getName() {
		return name;
	}
}
