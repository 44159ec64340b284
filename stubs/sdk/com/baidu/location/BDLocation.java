// Stand-in for the Baidu Location SDK (not the vendor's code): one position fix (BD-09 degrees) with its city and address.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city, or null when no address was asked for. */
	public String getCity() {
		return city;
	}

	/** The address, e.g. "北京市", or null when no address was asked for. */
	public String getAddrStr() {
		return addrStr;
	}
}
