// Stand-in for the Baidu Map SDK (not the vendor's code): a marker layer that keeps its items in a list.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	final Drawable defaultMarker;
	final MapView mapView;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	/** A null list adds nothing. */
	public void addItem(List<OverlayItem> list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public void removeAll() {
		items.clear();
	}

	public int size() {
		return items.size();
	}

	@SuppressWarnings("unchecked")
	public Item getItem(int index) {
		return (Item) items.get(index);
	}

	/**
	 * Whether the view pixel (x, y) falls on the marker drawn for the item: the marker's bottom centre
	 * sits on the item's point.
	 */
	public boolean hitTest(OverlayItem item, Drawable marker, int x, int y) {
		if (marker == null) {
			marker = defaultMarker;
		}
		if (item == null || marker == null) {
			return false;
		}
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		return x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y;
	}

	/** Called by the MapView when the item at index is tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	Drawable markerOf(OverlayItem item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}
}
