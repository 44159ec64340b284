package com.evrabex.ayy.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/**
 * Pictures shown whole, one per page of a gallery. Type 0: the list holds picture URLs, loaded by
 * the image loader; any other type: it holds local file paths, decoded with the given options.
 */
public class PicPagerAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> pics;
	private final ImageLoader imageLoader;
	private final BitmapFactory.Options options;
	private final int type;

	public PicPagerAdapter(Context context, List<String> pics, ImageLoader imageLoader,
			BitmapFactory.Options options, int type) {
		this.context = context;
		this.pics = pics;
		this.imageLoader = imageLoader;
		this.options = options;
		this.type = type;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		if (type == 0) {
			imageLoader.displayImage(pics.get(position), view);
		} else {
			view.setImageBitmap(BitmapFactory.decodeFile(pics.get(position), options));
		}
		return view;
	}
}
