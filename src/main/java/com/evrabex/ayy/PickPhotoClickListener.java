package com.evrabex.ayy;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/** The photo pop-up's album button: picks a picture from the device's images (result 2). */
class PickPhotoClickListener implements View.OnClickListener {

	private final SubAppraiseActivity activity;

	PickPhotoClickListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.photoPopup.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 2);
	}
}
