package com.evrabex.ayy;

import android.content.DialogInterface;

/** "取消" in the room page's call dialog. */
class CallCancelListener implements DialogInterface.OnClickListener {

	CallCancelListener(RoomDetailsActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
