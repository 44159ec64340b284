/*
 * One class serves both screens. Each constructor sets exactly one activity field and leaves the
 * other null, and onTouch picks the screen by the field that is set.
 */
package com.evrabex.ayy;

import android.view.MotionEvent;
import android.view.View;

/** A touch on MapActivity's suggestion list or CityActivity's search results hides the keyboard. */
class ListTouchListener implements View.OnTouchListener {

	private final MapActivity activity;
	private final CityActivity cityActivity;

	ListTouchListener(MapActivity activity) {
		this.activity = activity;
		this.cityActivity = null;
	}

	ListTouchListener(CityActivity activity) {
		this.activity = null;
		this.cityActivity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (cityActivity != null) {
			cityActivity.inputMethodManager.hideSoftInputFromWindow(cityActivity.searchEdit.getWindowToken(), 0);
		} else {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		}
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles item
		// taps.
		return false;
	}
}
