/*
 * Holds the user's profile and rent-coin balance for reading. Every field starts as "" and has
 * only a getter, so an unset value reads as "" rather than null.
 */
package com.evrabex.ayy.model;

/** The user's profile and rent-coin balance (a number as text). Blank values are "". */
public class RentInfo {

	/**
	 * This is text, so a caller must parse it before doing arithmetic.
	 */
	private String balance = "";
	private String province = "";
	private String city = "";
	private String gender = "";
	private String birthday = "";
	private String occupation = "";
	private String address = "";
	private String bio = "";

	public String getBalance() {
		return balance;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getAddress() {
		return address;
	}

	public String getBio() {
		return bio;
	}
}
