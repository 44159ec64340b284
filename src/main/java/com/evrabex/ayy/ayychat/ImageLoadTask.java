package com.evrabex.ayy.ayychat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.evrabex.ayy.util.ToastUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a room picture off the UI thread, keeps it in the screen's ImageCache and shows it.
 * Parameters: the URL, the screen, the ImageView.
 */
class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

	private final MQHireWeiXinActivity activity;
	private String url;
	private ImageView imageView;

	ImageLoadTask(MQHireWeiXinActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		url = (String) params[0];
		imageView = (ImageView) params[2];
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			ToastUtil.log("room image " + url + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			activity.imageCache.putBitmap(url, bitmap);
			imageView.setImageBitmap(bitmap);
		}
	}
}
