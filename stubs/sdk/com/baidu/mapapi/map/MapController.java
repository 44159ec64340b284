// Stand-in for the Baidu Map SDK (not the vendor's code): holds the MapView's centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;
	/** Starts on 天安门, Beijing. */
	GeoPoint center = new GeoPoint(39915119, 116403963);
	float zoom = 12f;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Levels outside 3..19 are clamped; a change is reported to the status listener. */
	public void setZoom(float level) {
		level = Math.max(3f, Math.min(19f, level));
		if (level != zoom) {
			zoom = level;
			mapView.zoomChanged();
		}
	}

	public void setRotationGesturesEnabled(boolean enabled) {
		// The stand-in map never rotates.
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		// The stand-in map is always seen from straight above.
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	/** Moves at once; the "animation" ends on the main looper. */
	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
		mapView.animationFinished();
	}
}
