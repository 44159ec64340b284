package com.evrabex.ayy;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/** The update dialog's "later" button (home and Me tabs): closes the dialog; the prompt comes again at the next check. */
class CancelClickListener implements View.OnClickListener {

	private final AlertDialog dialog;

	CancelClickListener(Activity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
