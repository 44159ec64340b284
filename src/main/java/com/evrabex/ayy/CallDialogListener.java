package com.evrabex.ayy;

import android.content.DialogInterface;

/** "呼叫" in the "Me" tab's customer service dialog: calls the service number. */
class CallDialogListener implements DialogInterface.OnClickListener {

	private final MindActivity activity;

	CallDialogListener(MindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.dialNumber(activity.servicePhone);
	}
}
