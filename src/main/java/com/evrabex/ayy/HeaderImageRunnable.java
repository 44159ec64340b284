package com.evrabex.ayy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.evrabex.ayy.util.ToastUtil;

import java.io.InputStream;
import java.net.URL;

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
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				return;
			}
			activity.headerBitmap = bitmap;
			activity.headerDrawable = new BitmapDrawable(activity.getResources(), bitmap);
			activity.handler.post(activity.refreshRunnable);
		} catch (Exception e) {
			ToastUtil.log("header " + url + ": " + e);
		}
	}
}
