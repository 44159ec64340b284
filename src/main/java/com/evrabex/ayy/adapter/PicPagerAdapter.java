package com.evrabex.ayy.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/**
 * Pictures shown whole, one per page of a gallery. Type 0: the list holds picture URLs, loaded by
 * the image loader; any other type: it holds local file paths, decoded with the given options.
 */
public class PicPagerAdapter extends ItemAdapter<String> {

	private final ImageLoader imageLoader;
	private final BitmapFactory.Options options;
	private final int type;

	public PicPagerAdapter(Context context, List<String> pics, ImageLoader imageLoader,
			BitmapFactory.Options options, int type) {
		super(context, pics);
		this.imageLoader = imageLoader;
		this.options = options;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = Pictures.cell(context, convertView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, ImageView.ScaleType.FIT_CENTER);
		if (type == 0) {
			imageLoader.displayImage(getItem(position), view);
		} else {
			view.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
		}
		return view;
	}
}
