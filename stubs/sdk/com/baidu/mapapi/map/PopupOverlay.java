// Stand-in for the Baidu Map SDK (not the vendor's code): a bubble of bitmaps shown above a map point.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {

	private final MapView mapView;
	final PopupClickListener listener;
	Bitmap[] bitmaps;
	GeoPoint point;
	int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
		mapView.popups.add(this);
	}

	/** Shows the bitmaps side by side, centred on point and lifted yOffset pixels above it. */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.bitmaps = bitmaps;
		this.point = point;
		this.yOffset = yOffset;
		mapView.invalidate();
	}

	public void hidePop() {
		bitmaps = null;
		mapView.invalidate();
	}

	/** Left edge (x) and bottom edge (y) of the shown bitmaps, or null when nothing is shown. */
	Point origin() {
		if (bitmaps == null || point == null) {
			return null;
		}
		int width = 0;
		for (Bitmap b : bitmaps) {
			width += b == null ? 0 : b.getWidth();
		}
		Point p = mapView.getProjection().toPixels(point, null);
		return new Point(p.x - width / 2, p.y - yOffset);
	}

	/** The index of the bitmap under (x, y), or -1. */
	int hitIndex(float x, float y) {
		Point o = origin();
		if (o == null) {
			return -1;
		}
		int left = o.x;
		for (int i = 0; i < bitmaps.length; i++) {
			Bitmap b = bitmaps[i];
			if (b == null) {
				continue;
			}
			if (x >= left && x < left + b.getWidth() && y >= o.y - b.getHeight() && y <= o.y) {
				return i;
			}
			left += b.getWidth();
		}
		return -1;
	}
}
