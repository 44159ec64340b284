package com.evrabex.ayy;

import android.content.Intent;
import android.view.View;

import com.evrabex.ayy.photo.AlbumActivity;

/**
 * The photo pop-up's album button: opens the album, where the pictures are picked into
 * SelectionHolder; the form's onRestart shows them when the album closes.
 */
class PickPhotoClickListener implements View.OnClickListener {

	private final SubAppraiseActivity activity;

	PickPhotoClickListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.photoPopup.dismiss();
		Intent intent = new Intent(activity, AlbumActivity.class);
		intent.putExtra("canClear", false);
		activity.startActivity(intent);
	}
}
