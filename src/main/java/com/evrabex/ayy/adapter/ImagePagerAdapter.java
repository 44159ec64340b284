package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/** Pictures from the server, one screen wide each and whole (not cropped), for a gallery. */
public class ImagePagerAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> urls;
	private final int width, height;

	public ImagePagerAdapter(Context context, List<String> urls, int screenWidth, int screenHeight) {
		this.context = context;
		this.urls = urls;
		width = screenWidth;
		height = screenHeight;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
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
			view.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setMaxHeight(height);
		}
		ImageLoader.INSTANCE.displayImage(urls.get(position), view);
		return view;
	}
}
