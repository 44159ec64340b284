package com.evrabex.ayy;

import android.app.AlertDialog;
import android.view.View;

/** The cancel button of the bind dialog: closes it, with no platform chosen. */
class DialogCancelClickListener implements View.OnClickListener {

	private BindOauthActivity bindOauth;
	private AlertDialog dialog;

	DialogCancelClickListener(BindOauthActivity activity, AlertDialog dialog) {
		bindOauth = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		bindOauth.platformType = "";
	}
}
