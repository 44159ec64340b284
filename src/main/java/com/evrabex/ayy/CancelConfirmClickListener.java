package com.evrabex.ayy;

import android.content.DialogInterface;

/** "确认" in the order details' cancel dialog: cancels the order on the server. */
class CancelConfirmClickListener implements DialogInterface.OnClickListener {

	private final OrderDetailsActivity activity;

	CancelConfirmClickListener(OrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showLoading("圣旨传达中...");
		activity.cancelOrder(activity.order.getOrderId());
	}
}
