package com.evrabex.ayy.ayychat;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The room pictures of the chat screens, kept in memory by URL (shared by all chat screens). */
class ImageCache {

	private static LruCache<String, Bitmap> cache;

	/** Makes the cache on first use: an eighth of the memory the app may use. */
	void prepare() {
		if (cache == null) {
			cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String url, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};
		}
	}

	Bitmap getBitmap(String url) {
		return url == null || cache == null ? null : cache.get(url);
	}

	void putBitmap(String url, Bitmap bitmap) {
		prepare();
		cache.put(url, bitmap);
	}
}
