package com.evrabex.ayy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Downloads one image, execute(url), into the given view; on failure the view keeps what it shows. */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {

	private final ImageView view;

	public AsyncImageLoader(ImageView view) {
		this.view = view;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			ToastUtil.log("image " + urls[0] + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
