package com.evrabex.ayy;

import android.content.DialogInterface;

/** "呼叫" in the order details' call dialog: calls the host of the order. */
class CallConfirmClickListener implements DialogInterface.OnClickListener {

	private final OrderDetailsActivity activity;

	CallConfirmClickListener(OrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.callLandlord(activity.order.getLandlordPhone());
	}
}
