package com.evrabex.ayy;

import com.evrabex.ayy.base.BaseApplication;

/**
 * The app as the tests run it: the stand-in server is up, and the app's address book points at it,
 * before any of the app's code runs; the home page's tabs can start (see TestServer.hostTabs).
 */
public class TestApplication extends BaseApplication {

	@Override
	public void onCreate() {
		TestServer.get();
		try {
			TestServer.hostTabs();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
