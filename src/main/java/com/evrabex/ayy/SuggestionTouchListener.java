/*
 * Hides the soft keyboard as soon as CityRoomActivity's suggestion list is touched.
 */
package com.evrabex.ayy;

import android.view.MotionEvent;
import android.view.View;

/** A touch on CityRoomActivity's suggestion list hides the keyboard. */
class SuggestionTouchListener implements View.OnTouchListener {

	private final CityRoomActivity activity;

	SuggestionTouchListener(CityRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		// Returning false leaves the touch to the list, so scrolling and item taps still work.
		return false;
	}
}
