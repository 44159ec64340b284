/*
 * Applies dates picked for a room to its two date labels on the main thread, once the picker posts
 * message 0.
 */
package com.evrabex.ayy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** RoomDetailsActivity's own handler: what 0 = new dates came back from the date picker; show them. */
class RoomDetailsHandler extends Handler {

	/**
	 * The weak reference lets a closed activity be collected while messages are still queued; a
	 * cleared one drops the message.
	 */
	private final WeakReference<RoomDetailsActivity> activity;

	RoomDetailsHandler(RoomDetailsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = new WeakReference<RoomDetailsActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		RoomDetailsActivity a = activity.get();
		if (a == null || msg.what != 0) {
			return;
		}
		// A null time leaves that label's current text in place.
		if (a.startTime != null) {
			a.startDateText.setText(a.startTime);
		}
		if (a.endTime != null) {
			a.endDateText.setText(a.endTime);
		}
	}
}
