package com.evrabex.ayy.photo;

import android.view.View;

/** The preview's "done" button: closes the preview, keeping the selection as it now is. */
class PreviewConfirmClickListener implements View.OnClickListener {

	private final GalleryActivity activity;

	PreviewConfirmClickListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
