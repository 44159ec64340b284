package com.evrabex.ayy;

import android.app.AlertDialog;
import android.view.View;

/** The update dialog's "later" button: closes the dialog; the prompt comes again at the next start. */
class CancelClickListener implements View.OnClickListener {

	private final AlertDialog dialog;

	CancelClickListener(MainActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
