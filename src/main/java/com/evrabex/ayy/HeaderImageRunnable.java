package com.evrabex.ayy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evrabex.ayy.util.ImageLoader;

/** Off the UI thread: downloads the host's avatar as the host page's header background, then posts the refresh. */
class HeaderImageRunnable implements Runnable {

	private final FdHomePageActivity activity;
	private final String url;

	HeaderImageRunnable(FdHomePageActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		Bitmap bitmap = ImageLoader.INSTANCE.load(url);
		if (bitmap != null) {
			activity.headerBitmap = bitmap;
			activity.headerDrawable = new BitmapDrawable(activity.getResources(), bitmap);
			activity.handler.post(activity.refreshRunnable);
		}
	}
}
