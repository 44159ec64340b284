package com.evrabex.ayy;

import android.content.DialogInterface;

/** "取消" in the order details' call dialog: closes it. */
class CallCancelClickListener implements DialogInterface.OnClickListener {

	CallCancelClickListener(OrderDetailsActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
