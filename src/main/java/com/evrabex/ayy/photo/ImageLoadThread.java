package com.evrabex.ayy.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Decodes one image for BitmapCache off the UI thread: the thumbnail when one is given, else (or
 * when it can't be read) the original; caches it and shows it on the cache's handler.
 */
class ImageLoadThread extends Thread {

	private final BitmapCache cache;
	private final boolean useThumbnail;
	private final String thumbnail, src, file;
	private final ImageLoadCallback callback;
	private final ImageView imageView;

	ImageLoadThread(BitmapCache cache, boolean useThumbnail, String thumbnail, String src, String file,
			ImageLoadCallback callback, ImageView imageView) {
		this.cache = cache;
		this.useThumbnail = useThumbnail;
		this.thumbnail = thumbnail;
		this.src = src;
		this.file = file;
		this.callback = callback;
		this.imageView = imageView;
	}

	private Bitmap decode(String path) {
		try {
			return cache.decodeSampledBitmap(path);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void run() {
		Bitmap decoded = decode(file);
		if (decoded == null && useThumbnail && src != null && !src.equals(thumbnail)) {
			decoded = decode(src);
		}
		final Bitmap bitmap = decoded;
		cache.cacheBitmap(file, bitmap);
		cache.handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onImageLoaded(imageView, bitmap, src);
				}
				imageView.setImageBitmap(bitmap);
			}
		});
	}
}
