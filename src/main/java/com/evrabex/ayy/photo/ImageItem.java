package com.evrabex.ayy.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * One picture on the device: its MediaStore id, its thumbnail (if any) and its file. The bitmap is
 * decoded from the file on first use, sampled so that both sides fit in {@link #MAX_SIDE} pixels.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Longest side of a decoded bitmap, in pixels. */
	private static final int MAX_SIDE = 1024;

	private String imageId;
	private String thumbnailPath;
	private String path;
	private transient Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		bitmap = null;
	}

	/** The picture, decoded from its file on the first call; null when the file can't be read. */
	public synchronized Bitmap getBitmap() {
		if (bitmap == null && path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		return bitmap;
	}
}
