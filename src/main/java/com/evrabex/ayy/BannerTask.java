package com.evrabex.ayy;

import java.util.TimerTask;

/** The home screen's banner autoscroll: each run (on the timer's thread) asks the UI thread for the next banner. */
class BannerTask extends TimerTask {

	private final MainActivity activity;

	BannerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageHandler.sendEmptyMessage(0);
	}
}
