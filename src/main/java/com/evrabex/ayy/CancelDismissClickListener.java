package com.evrabex.ayy;

import android.content.DialogInterface;

/** "取消" in the order details' cancel dialog: keeps the order and closes the dialog. */
class CancelDismissClickListener implements DialogInterface.OnClickListener {

	CancelDismissClickListener(OrderDetailsActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
