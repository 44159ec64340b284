package com.evrabex.ayy;

import android.widget.RadioGroup;

/** FiltrateActivity's privacy (包房) choice: the checked button's id is the choice's code, -1 when cleared. */
class PrivacyCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final FiltrateActivity activity;

	PrivacyCheckListener(FiltrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.privacyChoice = checkedId;
	}
}
