package com.evrabex.ayy;

import android.graphics.drawable.BitmapDrawable;

/** On the UI thread: puts the downloaded avatar behind the header of the host page or the "Me" tab. */
class RefreshRunnable implements Runnable {

	private FdHomePageActivity hostPage;
	private MindActivity mind;

	RefreshRunnable(FdHomePageActivity activity) {
		hostPage = activity;
	}

	RefreshRunnable(MindActivity activity) {
		mind = activity;
	}

	@Override
	public void run() {
		if (mind != null) {
			if (mind.avatarBitmap != null) {
				mind.headerLayout.setBackgroundDrawable(new BitmapDrawable(mind.getResources(), mind.avatarBitmap));
			}
			return;
		}
		if (hostPage.headerDrawable != null) {
			hostPage.headerLayout.setBackgroundDrawable(hostPage.headerDrawable);
		}
	}
}
