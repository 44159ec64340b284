package com.evrabex.ayy;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.SwitchChangeListener;

/** The settings' sound switch: pref "sound" 1 (on) or 0 (off). */
class SoundSwitchListener implements SwitchChangeListener {

	SoundSwitchListener(SettingActivity activity) {
	}

	@Override
	public void onSwitchChanged(boolean on) {
		BaseActivity.prefs.edit().putInt("sound", on ? 1 : 0).commit();
	}
}
