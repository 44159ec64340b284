/*
 * Closes the update dialog, then hands the download address to whatever app can view it, showing a
 * toast when the address is empty or nothing can open it.
 */
package com.evrabex.ayy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrabex.ayy.util.ToastUtil;

/** The update dialog's "update" button (home and Me tabs): closes the dialog and opens the new version's download address. */
class UpdateClickListener implements View.OnClickListener {

	private final Activity activity;
	private final AlertDialog dialog;
	private final String downloadURL;
	/**
	 * Only written to the log.
	 */
	private final Integer versionCode;

	UpdateClickListener(Activity activity, AlertDialog dialog, String downloadURL, Integer versionCode) {
		this.activity = activity;
		this.dialog = dialog;
		this.downloadURL = downloadURL;
		this.versionCode = versionCode;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog also closes when the address turns out to be unusable.
		dialog.dismiss();
		if (downloadURL == null || downloadURL.length() == 0) {
			ToastUtil.show(activity, "下载地址无效");
			return;
		}
		ToastUtil.log("update to version " + versionCode + ": " + downloadURL);
		// With no app to view the URI, startActivity throws ActivityNotFoundException; it is
		// caught so the tap shows a toast instead of crashing.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(activity, "无法打开下载地址");
		}
	}
}
