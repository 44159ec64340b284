package com.evrabex.ayy.view;

import android.view.Gravity;

/** At the end of the switch-off slide, leaves the thumb on the left and lets the switch turn again. */
class SwitchOffAnimationListener extends SwitchOnAnimationListener {

	SwitchOffAnimationListener(SwitchView view) {
		super(view, Gravity.LEFT);
	}
}
