package com.evrabex.ayy;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.SwitchChangeListener;

/**
 * The settings' push switch: pref "notification" 1 (on) or 0 (off), the pref of the "Me" tab's
 * switch; the tab signs the push token on or off from it when it resumes.
 */
class PushSwitchListener implements SwitchChangeListener {

	PushSwitchListener(SettingActivity activity) {
	}

	@Override
	public void onSwitchChanged(boolean on) {
		BaseActivity.prefs.edit().putInt("notification", on ? 1 : 0).commit();
	}
}
