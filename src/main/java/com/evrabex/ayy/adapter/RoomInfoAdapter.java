package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.bean.InfoItem;

import java.util.List;

/** The cells of a room's introduction grid: icon and text. */
public class RoomInfoAdapter extends BaseAdapter {

	private final Context context;
	private final List<InfoItem> items;

	public RoomInfoAdapter(Context context, List<InfoItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_room_info, parent, false);
		}
		InfoItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.room_info_icon)).setImageResource(item.getIconRes());
		((TextView) convertView.findViewById(R.id.room_info_text)).setText(item.getText());
		return convertView;
	}
}
