package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/**
 * The photos of a room page, one screen wide and as tall as the room page's gallery. Shows the list
 * it is given, so the caller adds photos to that list and notifies.
 */
public class GalleryAdapter extends ItemAdapter<String> {

	private final int width, height;

	public GalleryAdapter(Context context, List<String> urls, int screenWidth, float density) {
		super(context, urls);
		// The photos are 610 x 385; above density 1.5 the room page makes its gallery density / 2 taller.
		float h = screenWidth / 610f * 385f;
		if (density > 1.5) {
			h = h * (density / 2);
		}
		width = screenWidth;
		height = (int) h;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = Pictures.cell(context, convertView, width, height, ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance(context).display(view, getItem(position), R.drawable.default_image_room_list);
		return view;
	}
}
