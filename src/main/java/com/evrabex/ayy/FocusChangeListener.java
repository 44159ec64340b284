package com.evrabex.ayy;

import android.view.View;

/** MapActivity's search box: focused with text it shows the suggestions again; unfocused it hides them and the keyboard. */
class FocusChangeListener implements View.OnFocusChangeListener {

	private final MapActivity activity;

	FocusChangeListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (activity.searchInput.getText().length() > 0) {
				activity.suggestionList.setVisibility(View.VISIBLE);
			}
		} else {
			activity.suggestionList.setVisibility(View.GONE);
			activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		}
	}
}
