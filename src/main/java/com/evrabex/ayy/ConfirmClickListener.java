package com.evrabex.ayy;

import android.view.View;

/** The price breakdown's confirm button: back to the order form. */
class ConfirmClickListener implements View.OnClickListener {

	private final DealActivity activity;

	ConfirmClickListener(DealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
