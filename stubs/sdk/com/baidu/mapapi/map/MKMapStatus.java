// Stand-in for the Baidu Map SDK (not the vendor's code): the map's state as reported to MKMapStatusChangeListener.
package com.baidu.mapapi.map;

public class MKMapStatus {

	public float zoom;

	MKMapStatus(float zoom) {
		this.zoom = zoom;
	}
}
