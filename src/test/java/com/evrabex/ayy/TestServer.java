package com.evrabex.ayy;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import ayyserver.ApiServer;

/**
 * The stand-in API server for the tests: one per test run, on a free port of this machine, which
 * the app's ApiConfig reads from the setting {@code ayy.server}.
 */
public final class TestServer {

	private static ApiServer server;

	public static synchronized ApiServer get() {
		if (server == null) {
			server = ApiServer.start(0);
			System.setProperty("ayy.server", "http://127.0.0.1:" + server.port() + "/");
		}
		return server;
	}

	/** Runs the main looper until the list holds something, for at most ten seconds. */
	public static void awaitFilled(List<?> list) {
		long end = System.currentTimeMillis() + 10000;
		while (list.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertFalse("no reply within ten seconds", list.isEmpty());
	}
}
