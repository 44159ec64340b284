package com.evrabex.ayy;

import android.view.View;

/** The photo pop-up's camera button: takes a photo (result 1). */
class TakePhotoClickListener implements View.OnClickListener {

	private final SubAppraiseActivity activity;

	TakePhotoClickListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.photoPopup.dismiss();
		activity.takePhoto();
	}
}
