// Stand-in for the Baidu Map SDK (not the vendor's code): conversion between map points and view pixels.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

	/** The view pixel of a point; fills and returns out, or a new Point when out is null. */
	Point toPixels(GeoPoint point, Point out);

	GeoPoint fromPixels(int x, int y);
}
