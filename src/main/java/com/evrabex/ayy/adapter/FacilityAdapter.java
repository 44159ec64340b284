package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.FacilityItem;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.StringUtils2;

import java.util.List;

/** The rows of a room's facility list: icon and name. */
public class FacilityAdapter extends BaseAdapter {

	private final Context context;
	private final List<FacilityItem> facilities;

	public FacilityAdapter(Context context, List<FacilityItem> facilities) {
		this.context = context;
		this.facilities = facilities;
	}

	@Override
	public int getCount() {
		return facilities.size();
	}

	@Override
	public Object getItem(int position) {
		return facilities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_facility, parent, false);
		}
		FacilityItem facility = facilities.get(position);
		((TextView) convertView.findViewById(R.id.facility_name)).setText(facility.getName());
		ImageView icon = (ImageView) convertView.findViewById(R.id.facility_icon);
		String url = facility.getIconUrl();
		if (StringUtils2.isNotEmpty(url) && url.indexOf("null") == -1) {
			ImageLoader.getInstance(context).display(icon, url, R.drawable.default_image_details_roommate);
		} else {
			icon.setTag(null); // a recycled row drops its earlier image
			icon.setImageResource(R.drawable.default_image_details_roommate);
		}
		return convertView;
	}
}
