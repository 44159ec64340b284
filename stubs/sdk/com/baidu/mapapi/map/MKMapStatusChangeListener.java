// Stand-in for the Baidu Map SDK (not the vendor's code): listener for map state (zoom) changes.
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {

	void onMapStatusChange(MKMapStatus status);
}
