package com.evrabex.ayy;

import android.widget.RadioGroup;

/** FiltrateActivity's family choice: the checked button's id is the choice's code, -1 when cleared. */
class FamilyCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final FiltrateActivity activity;

	FamilyCheckListener(FiltrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.familyChoice = checkedId;
	}
}
