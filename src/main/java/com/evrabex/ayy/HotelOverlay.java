package com.evrabex.ayy;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.evrabex.ayy.model.LabelInfo;

/** The rooms' markers on MapActivity's map; a tapped marker shows the labels of the rooms under the touch. */
class HotelOverlay extends ItemizedOverlay<OverlayItem> {

	private final MapActivity activity;

	HotelOverlay(MapActivity activity, Drawable marker, MapView mapView) {
		super(marker, mapView);
		this.activity = activity;
	}

	@Override
	protected boolean onTap(int index) {
		// The touch listener normally has collected the hits; without them the tapped room alone shows.
		if (activity.hitItems.isEmpty()) {
			LabelInfo label = new LabelInfo();
			label.setIndex(index);
			label.setTitle(getItem(index).getTitle());
			activity.hitItems.add(label);
		}
		activity.showHotelPopup(index);
		return true;
	}
}
