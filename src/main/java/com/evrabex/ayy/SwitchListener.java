package com.evrabex.ayy;

import android.content.SharedPreferences;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.SwitchChangeListener;

/**
 * The "Me" tab's notification switch: keeps pref "notification" 1 (on) or 0 (off) and, when
 * logged in, signs the device's push token on or off as the tab does on resume.
 */
class SwitchListener implements SwitchChangeListener {

	private final MindActivity activity;

	SwitchListener(MindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitchChanged(boolean on) {
		SharedPreferences prefs = BaseActivity.prefs;
		prefs.edit().putInt("notification", on ? 1 : 0).commit();
		if (!prefs.getBoolean("login", false)) {
			return;
		}
		if (on) {
			activity.requestAccountInfo(prefs.getString("uid", ""), prefs.getString("utype", ""),
					prefs.getString("urnd", ""), prefs.getString("uzend", ""), prefs.getString("token", ""));
		} else {
			activity.updatePushToken(prefs.getString("token", ""));
		}
	}
}
