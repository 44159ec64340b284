package com.evrabex.ayy.util;

import android.content.Context;
import android.widget.ImageView;

/** Loads images with a default of the caller's choice, through the app's ImageLoader and its disk cache. */
public class ImageManager {

	private static ImageManager instance;

	private final Context context;

	private ImageManager(Context context) {
		this.context = context;
	}

	public static synchronized ImageManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Shows defaultRes until the image arrives, and keeps it if the image can't be had. */
	public void loadImage(ImageView view, String url, int defaultRes) {
		ImageLoader.getInstance(context).display(view, url, defaultRes);
	}
}
