package com.evrabex.ayy;

import android.content.DialogInterface;

/** The "登录" button of the order details' expired-login dialog: opens the login screen. */
class LoginTimeoutDetailClickListener implements DialogInterface.OnClickListener {

	private final OrderDetailsActivity activity;

	LoginTimeoutDetailClickListener(OrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.goToLogin();
	}
}
