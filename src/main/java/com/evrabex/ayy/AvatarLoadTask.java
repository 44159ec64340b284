package com.evrabex.ayy;

import android.graphics.Bitmap;

import com.evrabex.ayy.util.ImageLoader;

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
		Bitmap bitmap = ImageLoader.INSTANCE.load(path);
		if (bitmap != null) {
			activity.avatarBitmap = bitmap;
			activity.handler.post(activity.refreshTask);
		}
	}
}
