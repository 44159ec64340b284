package com.evrabex.ayy;

import android.widget.RadioGroup;

/** FiltrateActivity's bed type choice: the checked button's id is the choice's code, -1 when cleared. */
class BedTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final FiltrateActivity activity;

	BedTypeCheckListener(FiltrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.bedTypeChoice = checkedId;
	}
}
