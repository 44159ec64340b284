package com.evrabex.ayy;

import android.content.DialogInterface;

/** The "登录" button of the favourites' session-expired dialog: opens the login. */
class LoginButtonListener implements DialogInterface.OnClickListener {

	private final MyFavoriteActivity activity;

	LoginButtonListener(MyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.goLogin();
	}
}
