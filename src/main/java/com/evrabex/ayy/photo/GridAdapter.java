package com.evrabex.ayy.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's grid: every picture with a mark when it is in the selection. A tap on a cell asks
 * the selection listener to toggle the picture and shows the answer. Pictures are decoded off the
 * UI thread by a BitmapCache (thumbnail first, then the file).
 */
class GridAdapter extends ItemAdapter<ImageItem> {

	private final List<ImageItem> selected;
	private final BitmapCache bitmapCache = new BitmapCache();
	private AlbumSelectionListener selectionListener;

	GridAdapter(Context context, ArrayList<ImageItem> items, List<ImageItem> selected) {
		super(context, items);
		this.selected = selected;
	}

	void setSelectionListener(AlbumSelectionListener listener) {
		selectionListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageItem item = getItem(position);
		// A cell is reused only for its own picture: BitmapCache sets a loaded bitmap on the view
		// it was asked for, so a cell reused for another picture could get the old one late.
		View view = convertView;
		if (view == null || view.getTag() != item) {
			view = LayoutInflater.from(context).inflate(R.layout.album_grid_item, parent, false);
			view.setTag(item);
			bitmapCache.loadImage((ImageView) view.findViewById(R.id.album_item_image),
					item.getThumbnailPath(), item.getPath(), null);
		}
		final CheckBox mark = (CheckBox) view.findViewById(R.id.album_item_check);
		mark.setChecked(selected.contains(item));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectionListener != null) {
					mark.setChecked(selectionListener.onItemToggled(item));
				}
			}
		});
		return view;
	}
}
