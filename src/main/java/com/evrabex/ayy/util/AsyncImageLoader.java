package com.evrabex.ayy.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/** Downloads one image, execute(url), into the given view; on failure the view keeps what it shows. */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {

	private final ImageView view;

	public AsyncImageLoader(ImageView view) {
		this.view = view;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return ImageLoader.INSTANCE.load(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
