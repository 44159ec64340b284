package com.evrabex.ayy.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures through MediaStore and groups them by folder (bucket), newest first,
 * with the thumbnail file of each picture where the system has one. The result is kept, and a
 * re-read keeps the ImageItem of each picture already known, so the selection (held as those
 * objects) keeps its marks.
 */
public class ImageManager {

	private static final String TAG = "ImageManager";
	private static ImageManager instance;

	private Context context;
	private List<ImageBucket> buckets;
	/** The pictures of the last read, by MediaStore id. */
	private Map<String, ImageItem> known = new HashMap<String, ImageItem>();

	private ImageManager() {
	}

	public static synchronized ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/** Gives the manager the context it queries with; call before {@link #getBuckets(boolean)}. */
	public void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The picture folders; read again from MediaStore when refresh is set or on the first call. */
	public synchronized List<ImageBucket> getBuckets(boolean refresh) {
		if (buckets == null || refresh) {
			buckets = readBuckets();
		}
		return buckets;
	}

	private List<ImageBucket> readBuckets() {
		Map<String, ImageBucket> byId = new LinkedHashMap<String, ImageBucket>();
		Map<String, ImageItem> items = new HashMap<String, ImageItem>();
		if (context == null) {
			return new ArrayList<ImageBucket>();
		}
		ContentResolver resolver = context.getContentResolver();
		Map<String, String> thumbnails = readThumbnails(resolver);
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String id = cursor.getString(0);
				String path = cursor.getString(1);
				if (path == null) {
					continue;
				}
				String bucketId = cursor.getString(2);
				ImageBucket bucket = byId.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketId = bucketId;
					bucket.bucketName = cursor.getString(3);
					byId.put(bucketId, bucket);
				}
				ImageItem item = known.get(id);
				if (item == null || !path.equals(item.getPath())) {
					item = new ImageItem();
					item.setImageId(id);
					item.setPath(path);
				}
				item.setThumbnailPath(thumbnails.get(id));
				items.put(id, item);
				bucket.images.add(item);
			}
		} catch (RuntimeException e) {
			// e.g. SecurityException: the storage permission was not granted; the album shows empty
			Log.e(TAG, "cannot read the pictures: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		known = items;
		return new ArrayList<ImageBucket>(byId.values());
	}

	/** Picture id to thumbnail file, for the thumbnails the system has made. */
	@SuppressWarnings("deprecation")
	private Map<String, String> readThumbnails(ContentResolver resolver) {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				if (cursor.getString(1) != null) {
					thumbnails.put(cursor.getString(0), cursor.getString(1));
				}
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "cannot read the thumbnails: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return thumbnails;
	}
}
