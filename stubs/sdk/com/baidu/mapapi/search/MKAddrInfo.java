// Stand-in for the Baidu Map SDK (not the vendor's code): a geocoding or reverse-geocoding answer.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	public GeoPoint geoPt;
	/** Full address, e.g. "北京市东城区天安门". */
	public String strAddr;
	/** Business area, e.g. "王府井". */
	public String strBusiness;
}
