package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evrabex.ayy.util.ImageLoader;

/** The picture views the adapters share: a gallery's picture cell, and a picture or its default. */
final class Pictures {

	private Pictures() {
	}

	/** The cell handed back for reuse, else a new picture of the given size and scale type in a gallery. */
	static ImageView cell(Context context, View convertView, int width, int height, ImageView.ScaleType scaleType) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new Gallery.LayoutParams(width, height));
			view.setScaleType(scaleType);
		}
		return view;
	}

	/** The url, or null where it holds "null" (a picture the server has not got): such a url shows the default. */
	static String known(String url) {
		return url != null && url.indexOf("null") != -1 ? null : url;
	}

	/** Loads the picture at url, defaultRes showing until it comes; no url (null or "") shows defaultRes alone. */
	static void show(ImageLoader loader, ImageView view, String url, int defaultRes) {
		if (url == null || url.length() == 0) {
			view.setTag(null); // a recycled view drops its earlier picture
			view.setImageResource(defaultRes);
		} else {
			loader.display(view, url, defaultRes);
		}
	}
}
