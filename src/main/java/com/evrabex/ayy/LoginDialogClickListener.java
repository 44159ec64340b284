package com.evrabex.ayy;

import android.content.DialogInterface;

/** The "登录" button of the session-expired dialog: opens the login screen. */
class LoginDialogClickListener implements DialogInterface.OnClickListener {

	private final SubAppraiseActivity activity;

	LoginDialogClickListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.openLogin();
	}
}
