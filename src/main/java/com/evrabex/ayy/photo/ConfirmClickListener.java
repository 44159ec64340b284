package com.evrabex.ayy.photo;

import android.view.View;

/**
 * The album's "done (n/4)" button: closes the album; the picked pictures stay in SelectionHolder,
 * where the review form reads them when it comes back (no result is set).
 */
class ConfirmClickListener implements View.OnClickListener {

	private final AlbumActivity activity;

	ConfirmClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
