package com.evrabex.ayy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrabex.ayy.util.ToastUtil;

import java.io.InputStream;
import java.net.URL;

/** Off the UI thread: downloads the user's avatar for the "Me" tab's header, then posts the refresh. */
class AvatarLoadTask implements Runnable {

	private final MindActivity activity;
	private final String path;

	AvatarLoadTask(MindActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			InputStream in = new URL(path).openStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				return;
			}
			activity.avatarBitmap = bitmap;
			activity.handler.post(activity.refreshTask);
		} catch (Exception e) {
			ToastUtil.log("avatar " + path + ": " + e);
		}
	}
}
