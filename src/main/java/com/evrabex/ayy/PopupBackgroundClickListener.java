package com.evrabex.ayy;

import android.view.View;

/** A touch on the dimmed area around the photo pop-up closes it. */
class PopupBackgroundClickListener implements View.OnClickListener {

	private final SubAppraiseActivity activity;

	PopupBackgroundClickListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.photoPopup.dismiss();
	}
}
