package com.evrabex.ayy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The UI-thread handler of CityRoomActivity: 0 (the filters came back) and 1 (the dates came back)
 * show the dates on the date button and search again from page 1.
 */
class MessageHandler extends Handler {

	private CityRoomActivity cityRoom;

	MessageHandler(CityRoomActivity activity) {
		super(Looper.getMainLooper());
		cityRoom = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 || msg.what == 1) {
			showDates();
			cityRoom.onRefresh();
		}
	}

	/** "MM-dd" over "MM-dd" for yyyy-MM-dd dates, else the button's hint. */
	private void showDates() {
		String start = cityRoom.startTime;
		String end = cityRoom.endTime;
		if (start != null && end != null && start.length() > 5 && end.length() > 5) {
			cityRoom.searchButton.setText(start.substring(5) + "\n" + end.substring(5));
		} else {
			cityRoom.searchButton.setText(R.string.city_room_date_hint);
		}
	}
}
