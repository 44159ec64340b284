package com.evrabex.ayy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The order form's own handler: message 1 comes after new dates were picked (with their day
 * prices), and shows the new total, room limit and deposit for the rooms the stepper holds.
 */
class SubmitOrderHandler extends Handler {

	private final SubmitOrderActivity activity;

	SubmitOrderHandler(SubmitOrderActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		if (activity.hasDateRange()) {
			activity.calculateTotal();
			activity.updateMaxRoomCount();
			activity.updatePriceDisplay(activity.roomCounter.getCurrentNub());
		}
		activity.findViewById(R.id.loading_progress).setVisibility(View.GONE);
	}
}
