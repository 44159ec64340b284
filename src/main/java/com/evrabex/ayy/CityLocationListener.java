package com.evrabex.ayy;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * The position fixes of CityActivity: the first fix with an address names the located city in
 * the list's first row ("当前") and stops the scan. The row can be picked (locating = true) only
 * when that city is one the app serves.
 */
class CityLocationListener implements BDLocationListener {

	private final CityActivity activity;

	CityLocationListener(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || activity.cityItems == null) {
			return;
		}
		String place = location.getCity() != null ? location.getCity() : location.getAddrStr();
		if (place == null) {
			return;
		}
		String city = activity.matchCity(place);
		if (city != null) {
			activity.locatingText = city;
			activity.locating = true;
		} else {
			activity.locatingText = place + "(暂无房源)";
			activity.locating = false;
		}
		if (activity.locationClient != null) {
			activity.locationClient.stop();
		}
		activity.cityItems.get(0).setName(activity.locatingText);
		activity.cityListAdapter.notifyDataSetChanged();
	}
}
