/*
 * Closes the photo pop-up held in SubAppraiseActivity.photoPopup when its cancel button is tapped;
 * nothing else changes.
 */
package com.evrabex.ayy;

import android.view.View;

/** The photo pop-up's cancel button. */
class PopupCancelClickListener implements View.OnClickListener {

	private final SubAppraiseActivity activity;

	PopupCancelClickListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.photoPopup.dismiss();
	}
}
