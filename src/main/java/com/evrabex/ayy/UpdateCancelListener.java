package com.evrabex.ayy;

import android.app.AlertDialog;
import android.view.View;

/** "Cancel" in the "Me" tab's update dialog: closes it. */
class UpdateCancelListener implements View.OnClickListener {

	private final AlertDialog dialog;

	UpdateCancelListener(MindActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
