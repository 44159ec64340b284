/*
 * Keeps the room page's photo counter in step with the photo currently shown.
 */
package com.evrabex.ayy;

import android.view.View;
import android.widget.AdapterView;

/** Shows which photo of the room page is in view, e.g. "2/5". */
class RoomItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private final RoomDetailsActivity activity;

	RoomItemSelectedListener(RoomDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions start at 0, so the second of five photos reads "2/5".
		activity.pageIndicator.setText((position + 1) + "/" + activity.photoUrls.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
