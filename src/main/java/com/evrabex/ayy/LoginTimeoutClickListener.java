package com.evrabex.ayy;

import android.content.DialogInterface;

/** The "登录" button of the room page's session-expired dialog: opens the login. */
class LoginTimeoutClickListener implements DialogInterface.OnClickListener {

	private RoomDetailsActivity roomDetails;

	LoginTimeoutClickListener(RoomDetailsActivity activity) {
		roomDetails = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		roomDetails.openLogin();
	}
}
