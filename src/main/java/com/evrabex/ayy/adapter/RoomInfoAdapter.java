/*
 * Fills an item_room_info grid cell for each InfoItem, setting its icon from a drawable resource
 * id and its text, with cells recycled through row().
 */
package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.bean.InfoItem;

import java.util.List;

/** The cells of a room's introduction grid: icon and text. */
public class RoomInfoAdapter extends ItemAdapter<InfoItem> {

	public RoomInfoAdapter(Context context, List<InfoItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_room_info, convertView, parent);
		// Each cell sets both icon and text, so a recycled cell keeps nothing from before; the
		// icon is a resource id and is set directly, with no image loader.
		InfoItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.room_info_icon)).setImageResource(item.getIconRes());
		((TextView) convertView.findViewById(R.id.room_info_text)).setText(item.getText());
		return convertView;
	}
}
