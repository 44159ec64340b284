package com.evrabex.ayy;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.SwitchChangeListener;

/** The settings' night mode switch: pref "night" 1 (on) or 0 (off). */
class NightSwitchListener implements SwitchChangeListener {

	NightSwitchListener(SettingActivity activity) {
	}

	@Override
	public void onSwitchChanged(boolean on) {
		BaseActivity.prefs.edit().putInt("night", on ? 1 : 0).commit();
	}
}
