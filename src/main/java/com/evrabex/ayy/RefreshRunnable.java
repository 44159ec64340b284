package com.evrabex.ayy;


/** On the UI thread: puts the downloaded avatar behind the header of the host page. */
class RefreshRunnable implements Runnable {

	private FdHomePageActivity hostPage;

	RefreshRunnable(FdHomePageActivity activity) {
		hostPage = activity;
	}

	@Override
	public void run() {
		if (hostPage.headerDrawable != null) {
			hostPage.headerLayout.setBackgroundDrawable(hostPage.headerDrawable);
		}
	}
}
