package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrabex.ayy.NearActivity;
import com.evrabex.ayy.R;
import com.evrabex.ayy.model.HotelInfo;
import com.evrabex.ayy.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the rooms near the user, drawn as RoomAdapter draws them; a tap on the heart goes
 * to NearActivity.toggleFavorite. It shows a copy of the screen's list, taken by
 * {@link #updateItems()}, so the screen may refill its list before telling the adapter.
 */
public class NearRoomAdapter extends RoomAdapter {

	private final List<HotelInfo> source;

	public NearRoomAdapter(List<HotelInfo> list, Context context, ImageLoader imageLoader) {
		super(new ArrayList<HotelInfo>(list), context, "", imageLoader, 2);
		this.source = list;
	}

	/** Takes the screen's list as it is now; call notifyDataSetChanged after. */
	public void updateItems() {
		items.clear();
		items.addAll(source);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final HotelInfo room = getItem(position);
		view.findViewById(R.id.room_like).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NearActivity) context).toggleFavorite(room.getId());
			}
		});
		return view;
	}
}
