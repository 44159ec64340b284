package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.HomeData;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/**
 * The home screen's banners, each as wide and as tall as the gallery. With more than one banner
 * the list repeats without end (position % size), so the gallery can always move on.
 */
public class BannerAdapter extends BaseAdapter {

	private final Context context;
	private final List<HomeData.Banner> banners;

	public BannerAdapter(Context context, List<HomeData.Banner> banners) {
		this.context = context;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
	}

	@Override
	public Object getItem(int position) {
		return banners.get(position % banners.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = Pictures.cell(context, convertView, Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT, ImageView.ScaleType.CENTER_CROP);
		Pictures.show(ImageLoader.getInstance(context), view, banners.get(position % banners.size()).getImageUrl(),
				R.drawable.home_banner_default);
		return view;
	}
}
