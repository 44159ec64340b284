package com.evrabex.ayy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/** A tap on a room page's photo opens the photos full screen at that photo. */
class RoomItemClickListener implements AdapterView.OnItemClickListener {

	private final RoomDetailsActivity activity;

	RoomItemClickListener(RoomDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, PicDetailsActivity.class);
		intent.putExtra("picArray", (Serializable) activity.photoUrls);
		intent.putExtra("position", Integer.valueOf(position));
		intent.putExtra("type", Integer.valueOf(0));
		activity.startActivity(intent);
	}
}
