/*
 * Turns Enter in the search box into a new landmark search: hides the keyboard and suggestions,
 * then refreshes the room list.
 */
package com.evrabex.ayy;

import android.view.KeyEvent;
import android.view.View;

/** Enter in CityRoomActivity's search box: the text becomes the landmark and the rooms are searched again. */
class SearchKeyListener implements View.OnKeyListener {

	private final CityRoomActivity activity;

	SearchKeyListener(CityRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Other keys return false so they still reach the text box.
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		// Only the key release searches, so one press does not search twice; the press is still
		// consumed by returning true.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			CityRoomActivity.landmark = activity.searchInput.getText().toString().trim();
			activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
			activity.resultListView.setVisibility(View.GONE);
			activity.roomListView.setVisibility(View.VISIBLE);
			activity.onRefresh();
		}
		return true;
	}
}
