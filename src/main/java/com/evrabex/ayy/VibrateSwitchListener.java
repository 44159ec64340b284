package com.evrabex.ayy;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.SwitchChangeListener;

/** The settings' vibrate switch: pref "vibrate" 1 (on) or 0 (off). */
class VibrateSwitchListener implements SwitchChangeListener {

	VibrateSwitchListener(SettingActivity activity) {
	}

	@Override
	public void onSwitchChanged(boolean on) {
		BaseActivity.prefs.edit().putInt("vibrate", on ? 1 : 0).commit();
	}
}
