package com.evrabex.ayy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The "CITY" broadcast (a city has been chosen elsewhere) closes CityActivity's picker. */
class CityReceiver extends BroadcastReceiver {

	private final CityActivity activity;

	CityReceiver(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
