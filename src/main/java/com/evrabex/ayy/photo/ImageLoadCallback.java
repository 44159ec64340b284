package com.evrabex.ayy.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Told when BitmapCache has an image for a view, before the view shows it. */
public interface ImageLoadCallback {
	void onImageLoaded(ImageView imageView, Bitmap bitmap, String src);
}
