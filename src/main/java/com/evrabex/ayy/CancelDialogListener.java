package com.evrabex.ayy;

import android.content.DialogInterface;

/** "取消" in the "Me" tab's customer service dialog: closes it. */
class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener(MindActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
