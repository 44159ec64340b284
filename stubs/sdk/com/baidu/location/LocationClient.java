// Stand-in for the Baidu Location SDK (not the vendor's code): on start() reports, on the main looper, one fix at
// the position held by the system properties ayy.latitude / ayy.longitude (default 39.9087, 116.3975) with the
// city held by ayy.city (default "北京").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			double latitude = Double.parseDouble(System.getProperty("ayy.latitude", "39.9087"));
			double longitude = Double.parseDouble(System.getProperty("ayy.longitude", "116.3975"));
			String city = null;
			String addr = null;
			if (option.needAddress) {
				city = System.getProperty("ayy.city", "北京");
				addr = city.endsWith("市") ? city : city + "市";
			}
			BDLocation location = new BDLocation(latitude, longitude, city, addr);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		mainHandler.post(report);
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
	}
}
