package com.evrabex.ayy;

import android.view.View;
import android.widget.AdapterView;

import com.evrabex.ayy.model.RoomInfo;

/**
 * A picked suggestion in CityRoomActivity becomes the landmark: it is written into the search box
 * (which then shows the room list again, without a new suggestion search) and the rooms are
 * searched again.
 */
class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

	private final CityRoomActivity activity;

	SuggestionItemClickListener(CityRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RoomInfo info = (RoomInfo) parent.getItemAtPosition(position);
		if (info == null || info.getTitle() == null) {
			return;
		}
		CityRoomActivity.landmark = info.getTitle();
		activity.textWatchEnabled = false;
		activity.searchInput.setText(info.getTitle());
		activity.searchInput.setSelection(activity.searchInput.getText().length());
		activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		activity.onRefresh();
	}
}
