package com.evrabex.ayy.alipay;

import android.content.DialogInterface;

/** The "登录" button of the payment screen's expired-login dialog: opens the login screen. */
class LoginDialogListener implements DialogInterface.OnClickListener {

	private final AlipayActivity activity;

	LoginDialogListener(AlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.goLogin();
	}
}
