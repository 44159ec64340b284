package com.evrabex.ayy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evrabex.ayy.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ayyserver.ApiServer;

/**
 * The start (README): runs the app as the launcher does, beside the stand-in server on its usual
 * address, twice (a first run, then the next), and writes a PNG of the screen each run reaches
 * under target/. Run it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BaseApplication.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT);
		TestServer.hostTabs();
		try {
			for (int run = 1; run <= 2; run++) {
				Activity screen = launch();
				File png = new File("target", "start-" + run + "-" + screen.getClass().getSimpleName() + ".png");
				writePng(screen.getWindow().getDecorView(), png);
				System.out.println("run " + run + ": " + screen.getClass().getSimpleName() + " -> " + png);
			}
		} finally {
			server.stop();
		}
	}

	/** Starts the launcher's activity and lets its timer run; returns the screen it opens. */
	private static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = build(launcher);
		Intent next = null;
		for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertNotNull("the splash opened no screen", next);
		Activity screen = build(next);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return screen;
	}

	@SuppressWarnings("unchecked")
	private static Activity build(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void writePng(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
