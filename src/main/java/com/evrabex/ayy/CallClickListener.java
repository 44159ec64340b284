package com.evrabex.ayy;

import android.content.DialogInterface;

/** "呼叫" in the room page's call dialog: calls the host. */
class CallClickListener implements DialogInterface.OnClickListener {

	private final RoomDetailsActivity activity;

	CallClickListener(RoomDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.callPhone(activity.phoneNumber);
	}
}
