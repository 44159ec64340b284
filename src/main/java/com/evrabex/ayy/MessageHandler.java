package com.evrabex.ayy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.evrabex.ayy.view.MyGallery;

/**
 * The UI-thread handler of CityRoomActivity: 0 (the filters came back) and 1 (the dates came back)
 * show the dates on the date button and search again from page 1. For MainActivity each message
 * (from BannerTask) moves the banner gallery on by one, back to the first after the last.
 */
class MessageHandler extends Handler {

	private CityRoomActivity cityRoom;
	private MainActivity main;

	MessageHandler(CityRoomActivity activity) {
		super(Looper.getMainLooper());
		cityRoom = activity;
	}

	MessageHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		main = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (main != null) {
			nextBanner();
			return;
		}
		if (msg.what == 0 || msg.what == 1) {
			showDates();
			cityRoom.onRefresh();
		}
	}

	private void nextBanner() {
		MyGallery gallery = main.gallery;
		int next = gallery.getSelectedItemPosition() + 1;
		if (next >= gallery.getCount()) {
			next = 0;
			gallery.setSelection(next);
		} else if (gallery.getChildAt(next - gallery.getFirstVisiblePosition()) != null) {
			// slides to the next banner, as a fling does
			gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		} else {
			gallery.setSelection(next);
		}
		main.currentIndex = next;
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
