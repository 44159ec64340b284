package com.evrabex.ayy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the server into image views, off the UI thread, keeping them in memory and in
 * the cache folder. The default drawable shows until the image arrives, and stays if it fails.
 */
public enum ImageLoader {
	INSTANCE;

	private final Map<String, Bitmap> memory = new ConcurrentHashMap<String, Bitmap>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The last address asked for each view (used on the UI thread only). */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private Drawable defaultDrawable;
	private String cacheDir;

	public static ImageLoader getInstance(Context context) {
		if (INSTANCE.cacheDir == null) {
			INSTANCE.setCacheDir(context.getCacheDir().getAbsolutePath());
		}
		return INSTANCE;
	}

	public void setCacheDir(String dir) {
		cacheDir = dir;
	}

	public void setDefaultDrawable(Drawable drawable) {
		defaultDrawable = drawable;
	}

	public void setDefaultImage(Drawable drawable) {
		setDefaultDrawable(drawable);
	}

	public void display(ImageView view, String url, int defaultRes) {
		setDefaultDrawable(view.getResources().getDrawable(defaultRes));
		displayImage(url, view);
	}

	public void displayImage(final String url, final ImageView view) {
		view.setTag(url);
		wanted.put(view, url);
		Bitmap cached = url == null ? null : memory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(defaultDrawable);
		if (url == null) {
			return;
		}
		executor.execute(() -> {
			final Bitmap bitmap = load(url);
			if (bitmap == null) {
				return;
			}
			memory.put(url, bitmap);
			mainHandler.post(() -> {
				// a later request for the view, or its tag set to null, drops this one; a screen may
				// give the view a tag of its own meanwhile (the home screen's city tiles)
				if (url.equals(wanted.get(view)) && view.getTag() != null) {
					view.setImageBitmap(bitmap);
				}
			});
		});
	}

	/** The image from the cache folder, else from the server (then kept); null when it can't be had. Off the UI thread. */
	public Bitmap load(String url) {
		File file = cacheDir == null ? null : new File(cacheDir, Integer.toHexString(url.hashCode()));
		try {
			if (file != null && file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null && file != null) {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			ToastUtil.log("image " + url + ": " + e);
			return null;
		}
	}
}
