package com.evrabex.ayy;

import android.view.MotionEvent;
import android.view.View;

/** A touch on MapActivity's suggestion list hides the keyboard. */
class ListTouchListener implements View.OnTouchListener {

	private final MapActivity activity;

	ListTouchListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		return false;
	}
}
