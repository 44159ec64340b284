package com.evrabex.ayy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrabex.ayy.photo.ImageItem;
import com.evrabex.ayy.photo.SelectionHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The review's photo grid: the selected photos (SelectionHolder), then an "add" cell while fewer
 * than four are chosen. Photos are decoded off the UI thread; the grid refreshes as each is ready.
 */
class PhotoGridAdapter extends BaseAdapter {

	private static final ExecutorService decoder = Executors.newSingleThreadExecutor();

	private final SubAppraiseActivity activity;
	private final LayoutInflater inflater;
	/** Decoded photos; an item maps to itself while it is being decoded (no bitmap yet). */
	private final Map<ImageItem, Object> bitmaps = new ConcurrentHashMap<ImageItem, Object>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	PhotoGridAdapter(SubAppraiseActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	/** Shows the current selection, decoding the photos not decoded yet. */
	void load() {
		for (ImageItem item : SelectionHolder.selectedItems) {
			decode(item);
		}
		notifyDataSetChanged();
	}

	private void decode(final ImageItem item) {
		if (bitmaps.putIfAbsent(item, item) != null) {
			return;
		}
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = item.getBitmap();
				if (bitmap != null) {
					bitmaps.put(item, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!activity.isFinishing()) {
							notifyDataSetChanged();
						}
					}
				});
			}
		});
	}

	@Override
	public int getCount() {
		int count = SelectionHolder.selectedItems.size();
		return count < SelectionHolder.MAX_COUNT ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		return position < SelectionHolder.selectedItems.size() ? SelectionHolder.selectedItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.appraise_photo_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.appraise_photo_image);
		if (position < SelectionHolder.selectedItems.size()) {
			ImageItem item = SelectionHolder.selectedItems.get(position);
			Object bitmap = bitmaps.get(item);
			if (bitmap instanceof Bitmap) {
				image.setImageBitmap((Bitmap) bitmap);
			} else {
				image.setImageResource(R.drawable.img_none);
				decode(item);
			}
		} else {
			image.setImageBitmap(SubAppraiseActivity.placeholderBitmap);
		}
		return convertView;
	}
}
