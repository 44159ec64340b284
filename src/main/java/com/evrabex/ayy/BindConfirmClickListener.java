package com.evrabex.ayy;

import android.app.AlertDialog;
import android.view.View;

/**
 * The confirm button of the bind dialog: unlinks the platform when it is linked (isBinded 1), else
 * starts its authorisation (statusType 0 QQ, 1 Weibo, 2 WeChat).
 */
class BindConfirmClickListener implements View.OnClickListener {

	private BindOauthActivity bindOauth;
	private AlertDialog dialog;
	private int isBinded;
	private int statusType;

	BindConfirmClickListener(BindOauthActivity activity, AlertDialog dialog, int isBinded, int statusType) {
		bindOauth = activity;
		this.dialog = dialog;
		this.isBinded = isBinded;
		this.statusType = statusType;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (isBinded == 1) {
			bindOauth.unbindPlatform();
		} else {
			bindOauth.authorizeByIndex(statusType);
		}
	}
}
