// Stand-in for the Baidu Location SDK (not the vendor's code): location request options.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	/** Whether fixes carry city and address. */
	boolean needAddress = false;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		// The stand-in has a single source of positions.
	}

	public void setOpenGps(boolean open) {
		// The stand-in has a single source of positions.
	}

	/** "all" asks for city and address. */
	public void setAddrType(String type) {
		needAddress = "all".equals(type);
	}

	public void setCoorType(String type) {
		// The position held by the system properties is taken as BD-09 ("bd09ll").
	}

	public void setScanSpan(int millis) {
		// The stand-in reports one fix per start().
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}
}
