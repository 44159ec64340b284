package com.evrabex.ayy;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base of the app's tests: each ends once the requests it started have been answered. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void drainRequests() {
		TestServer.drain();
	}
}
