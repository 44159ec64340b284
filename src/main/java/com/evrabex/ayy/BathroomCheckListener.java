package com.evrabex.ayy;

import android.widget.RadioGroup;

/** FiltrateActivity's bathroom choice: the checked button's id is the choice's code, -1 when cleared. */
class BathroomCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final FiltrateActivity activity;

	BathroomCheckListener(FiltrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.bathroomChoice = checkedId;
	}
}
