package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrabex.ayy.util.StringUtils2;
import com.evrabex.ayy.util.ToastUtil;

/** "Update" in the "Me" tab's update dialog: closes it and opens the new version's download address. */
class UpdateConfirmListener implements View.OnClickListener {

	private final MindActivity activity;
	private final AlertDialog dialog;
	private final String url;
	private final Integer newVersion;

	UpdateConfirmListener(MindActivity activity, AlertDialog dialog, String url, Integer newVersion) {
		this.activity = activity;
		this.dialog = dialog;
		this.url = url;
		this.newVersion = newVersion;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (!StringUtils2.isNotEmpty(url)) {
			ToastUtil.show(activity, "下载地址无效");
			return;
		}
		ToastUtil.log("update to " + newVersion + ": " + url);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(activity, "无法打开下载地址");
		}
	}
}
