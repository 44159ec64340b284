/*
 * Gives each URL an ImageView cell as wide as the screen and as tall as the gallery, scaled to fit
 * without cropping, and loads the picture into it.
 */
package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/** Pictures from the server, one screen wide each and whole (not cropped), for a gallery. */
public class ImagePagerAdapter extends ItemAdapter<String> {

	private final int width, height;

	public ImagePagerAdapter(Context context, List<String> urls, int screenWidth, int screenHeight) {
		super(context, urls);
		width = screenWidth;
		height = screenHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = Pictures.cell(context, convertView, width, ViewGroup.LayoutParams.MATCH_PARENT,
				ImageView.ScaleType.FIT_CENTER);
		// The height cap is set only on a new cell; a recycled cell was made here and already
		// carries it.
		if (convertView == null) {
			view.setMaxHeight(height);
		}
		// The picture loads through ImageLoader.INSTANCE, and no default picture is given.
		ImageLoader.INSTANCE.displayImage(getItem(position), view);
		return view;
	}
}
