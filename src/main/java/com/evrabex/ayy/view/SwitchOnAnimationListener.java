package com.evrabex.ayy.view;

import android.view.Gravity;
import android.view.animation.Animation;

/** At the end of the switch's slide, leaves the thumb on its side (right when on) and lets it turn again. */
class SwitchOnAnimationListener implements Animation.AnimationListener {

	private final SwitchView view;
	private final int gravity;

	SwitchOnAnimationListener(SwitchView view) {
		this(view, Gravity.RIGHT);
	}

	SwitchOnAnimationListener(SwitchView view, int gravity) {
		this.view = view;
		this.gravity = gravity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.thumbView.clearAnimation();
		view.setGravity(gravity);
		view.canSwitch = true;
	}
}
