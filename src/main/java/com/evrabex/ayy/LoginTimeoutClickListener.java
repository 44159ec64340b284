package com.evrabex.ayy;

import android.content.DialogInterface;

/** The "登录" button of the session-expired dialog of the room page or the order list: opens the login. */
class LoginTimeoutClickListener implements DialogInterface.OnClickListener {

	private RoomDetailsActivity roomDetails;
	private OrderActivity orders;

	LoginTimeoutClickListener(RoomDetailsActivity activity) {
		roomDetails = activity;
	}

	LoginTimeoutClickListener(OrderActivity activity) {
		orders = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (orders != null) {
			orders.goToLogin();
		} else {
			roomDetails.openLogin();
		}
	}
}
