package com.evrabex.ayy.photo;

import android.view.View;

/**
 * The album's back button: closes the album; when its caller allowed it (extra "canClear") the
 * selection is dropped too, else it stays as picked.
 */
class BackClickListener implements View.OnClickListener {

	private final AlbumActivity activity;

	BackClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.canClear) {
			SelectionHolder.selectedItems.clear();
		}
		activity.finish();
	}
}
