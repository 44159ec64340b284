package com.evrabex.ayy;

/**
 * The splash screen's wait: after the activity's delay it opens the guide on the first run, else
 * the home page, on the UI thread.
 */
class SplashTimer implements Runnable {

	private final SplashActivity activity;

	SplashTimer(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(activity.delayMillis);
		} catch (InterruptedException e) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFirstIn) {
					activity.goGuide();
				} else {
					activity.goHomePage();
				}
			}
		});
	}
}
