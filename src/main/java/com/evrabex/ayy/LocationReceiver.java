package com.evrabex.ayy;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * NearActivity's position fixes: the first one sets the coordinates, stops the scan and loads
 * the rooms near it (its loading dialog replaces "正在计算您的坐标...").
 */
class LocationReceiver implements BDLocationListener {

	private final NearActivity activity;

	LocationReceiver(NearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || activity.latitude != null) {
			return;
		}
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		if (activity.locationClient != null) {
			activity.locationClient.stop();
		}
		activity.initList();
	}
}
