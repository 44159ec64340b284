package com.evrabex.ayy.photo;

import android.view.View;

/** The preview's back button: closes the preview. */
class PreviewClickListener implements View.OnClickListener {

	private final GalleryActivity activity;

	PreviewClickListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
