/*
 * Runs on each gallery selection change and builds the counter from the activity's url list, so
 * that list must match the gallery's items; the third picture of five reads 3/5.
 */
package com.evrabex.ayy;

import android.view.View;
import android.widget.AdapterView;

/** Keeps the picture screen's counter at "(position+1)/count" as the gallery moves. */
class GalleryItemSelectListener implements AdapterView.OnItemSelectedListener {

	private final ImageDetailsActivity activity;

	GalleryItemSelectListener(ImageDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.pageCounter.setText((position + 1) + "/" + activity.urls.size());
	}

	/**
	 * With nothing selected, the counter keeps its last text.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
