package com.evrabex.ayy.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears "data.broadcast.action" (the selection changed elsewhere): redraws the album's marks and
 * its "done (n/4)" button. A broadcast before the album's views exist is ignored.
 */
class AlbumReceiver extends BroadcastReceiver {

	private final AlbumActivity activity;

	AlbumReceiver(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.adapter == null || activity.confirmButton == null) {
			return;
		}
		activity.adapter.notifyDataSetChanged();
		activity.updateConfirmButton();
	}
}
