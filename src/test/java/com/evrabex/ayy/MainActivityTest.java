/*
 * Robolectric tests of MainActivity against TestServer, whose Store both feeds the home tab and
 * records what the app sends. Each test builds the activity through start(), which runs setup and
 * then drains the server so its replies are applied before any assertion. The @After hook drains
 * again and pauses the controller so the banner timer does not run on past the test. Tests that
 * change the store's version, its rooms or the home/data route put them back in finally blocks, so
 * later tests see the store as it was.
 */
package com.evrabex.ayy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.view.MyGallery;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import ayyserver.ApiServer;
import ayyserver.Data;
import ayyserver.Failure;
import ayyserver.HomeRoutes;
import ayyserver.Store;

/** The home tab: banners and city tiles from the server, the ways to the searches, the update prompt. */
public class MainActivityTest extends AppTest {

	/**
	 * Taken from the same server the app talks to, so a test can read what the screen should show
	 * and change it before start().
	 */
	private final Store store = TestServer.get().store();
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** The home tab as the tab host starts it, once the server's replies are in. */
	private MainActivity start() {
		// setup() runs create, start and resume, but the server's replies come later, hence the
		// drain before the activity is handed back.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		TestServer.drain();
		return main;
	}

	/**
	 * Drains first so no pending reply lands after the pause; pausing the activity is what ends
	 * the banner scrolling this hook is named for.
	 */
	@After
	public void stopBannerScroll() {
		TestServer.drain();
		if (controller != null) controller.pause();
	}

	/**
	 * Maps indexes 0 to 4 onto the five city tiles in order; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private ImageView tile(int i) {
		int[] ids = { R.id.main_city_button1, R.id.main_city_button2, R.id.main_city_button3, R.id.main_city_button4,
				R.id.main_city_button5 };
		return (ImageView) main.findViewById(ids[i]);
	}

	/**
	 * Pops from the shadow's queue, so each call consumes one started intent, and returns null
	 * once nothing else was started.
	 */
	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theServersBannersAndCitiesFillTheTabAndTheBannersScroll() {
		// Logged in so the start record the app sends carries uid 10001, which is checked at the
		// end.
		TestServer.login("10001");
		start();

		List<Data.City> cities = store.cities();
		for (int i = 0; i < 5; i++) {
			// Each tile is tagged with its city's name, in the store's city order, and made
			// clickable.
			assertEquals(cities.get(i).name, tile(i).getTag());
			assertTrue(tile(i).isClickable());
		}
		assertEquals("a bundled city shows its own picture", R.drawable.footer_weihai,
				shadowOf(tile(0).getBackground()).getCreatedFromResId());
		MyGallery gallery = (MyGallery) main.findViewById(R.id.main_gallery);
		assertEquals(store.banners().size(), gallery.getLength());

		// The timer task is private, so it is read by reflection and run by hand instead of
		// waiting on the timer; idling the main looper then applies the posted scroll, moving
		// currentIndex from 0 to 1.
		TimerTask scroll = ReflectionHelpers.getField(main, "scrollTimerTask");
		scroll.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.currentIndex);

		// The newest start record is the one this launch sent; the app reports version 1, and with
		// no newer version on the server no dialog is shown.
		Data.Start last = store.starts().get(store.starts().size() - 1);
		assertEquals("10001", last.uid);
		assertEquals(1, last.version);
		assertNull("the app is the latest version", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aTileOrABannerOpensItsRoomsOrSubject() {
		start();
		tile(2).performClick();
		Intent intent = started();
		assertEquals(CityRoomActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("秦皇岛", intent.getStringExtra("city"));

		MyGallery gallery = (MyGallery) main.findViewById(R.id.main_gallery);
		// Gallery positions wrap over the three banners: position 0 is the first, 2 the third and
		// 4 the second (4 mod 3 = 1), which is why three different targets come out below.
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		intent = started();
		assertEquals(CityRoomActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("青岛", intent.getStringExtra("city"));
		// A banner that names only a city sends no landmark extra.
		assertNull(intent.getStringExtra("landmark"));

		gallery.performItemClick(gallery.getSelectedView(), 4, 4);
		intent = started();
		assertEquals("position 4 is the second of three banners", "北戴河", intent.getStringExtra("landmark"));
		assertEquals("秦皇岛", intent.getStringExtra("city"));

		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		intent = started();
		assertEquals(SubjectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("住在海边", intent.getStringExtra("name"));
		assertEquals("31", intent.getStringExtra("specialid"));
	}

	@Test
	public void nearCityAndVoiceOpenTheirSearchesAndTheVoiceResultItsRooms() {
		start();
		main.findViewById(R.id.main_near_button).performClick();
		assertEquals(NearActivity.class.getName(), started().getComponent().getClassName());
		main.findViewById(R.id.main_city_button).performClick();
		assertEquals(CityActivity.class.getName(), started().getComponent().getClassName());

		main.findViewById(R.id.main_voice_button).performClick();
		// The voice screen is started for a result with request code 1, and that same intent is
		// reused by receiveResult below.
		ShadowActivity.IntentForResult voice = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(VoiceActivity.class.getName(), voice.intent.getComponent().getClassName());
		assertEquals(1, voice.requestCode);
		// Cleared so that started() below only sees what the voice results cause.
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(voice.intent, Activity.RESULT_CANCELED, null);
		assertNull("nothing said, nothing opened", started());

		shadowOf(main).receiveResult(voice.intent, Activity.RESULT_OK,
				new Intent().putExtra("city", "北京").putExtra("landmark", "南锣鼓巷"));
		Intent rooms = started();
		assertEquals(CityRoomActivity.class.getName(), rooms.getComponent().getClassName());
		assertEquals("北京", rooms.getStringExtra("city"));
		assertEquals("南锣鼓巷", rooms.getStringExtra("landmark"));
		// The voice extra of 1 marks the room list as opened from speech.
		assertEquals(1, rooms.getIntExtra("voice", 0));
	}

	@Test
	public void aNewerVersionOnTheServerPromptsAnUpdateThatOpensItsDownload() {
		// The store's version object is changed in place and restored in finally; raising ver by
		// one makes the server's version newer than the app's.
		Data.Version version = store.version();
		int ver = version.ver;
		String ver2 = version.ver2;
		version.ver = ver + 1;
		version.ver2 = "1.1";
		try {
			start();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("最新版本：v1.1", ((TextView) dialog.findViewById(R.id.notification_lastVersion)).getText().toString());
			assertEquals("更新内容：\n" + version.description,
					((TextView) dialog.findViewById(R.id.notification_description)).getText().toString());
			assertEquals("the cities still come, from the recommendations", "威海", tile(0).getTag());

			dialog.findViewById(R.id.notification_update).performClick();
			// The update button closes the dialog and opens the version's file URL with
			// ACTION_VIEW.
			assertFalse(dialog.isShowing());
			Intent download = started();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(TestServer.get().fileUrl(version.url), download.getDataString());

			// The first activity is paused before a second start; the version is still raised, so
			// the second launch shows the dialog again, this time dismissed with cancel.
			controller.pause();
			start();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.findViewById(R.id.notification_cancel).performClick();
			assertFalse(dialog.isShowing());
			assertNull(started());
		} finally {
			version.ver = ver;
			version.ver2 = ver2;
		}
	}

	@Test
	public void aFailedHomeDataShowsTheServersTextAndTheRecommendedCitiesFillTheTiles() {
		ApiServer server = TestServer.get();
		Data.Room beijing = store.room("1009");
		// Every home/data request now fails with a server text, which the app shows as a toast;
		// the tiles are then filled from the recommended rooms instead.
		server.route("home/data", p -> {
			throw new Failure("首页数据更新中，请稍后");
		});
		// Moving room 1009 to 上海 changes which cities hold rooms, and so what the fifth tile
		// shows.
		beijing.city = "上海";
		try {
			start();
			assertEquals("首页数据更新中，请稍后", ShadowToast.getTextOfLatestToast());
			assertEquals("北京 has no rooms now", "上海", tile(4).getTag());
			assertEquals("青岛", tile(3).getTag());
			assertNull("a city not bundled shows the server's picture", tile(4).getBackground());
			// The picture is loaded asynchronously, so await polls until the drawable is a bitmap
			// 64 px wide.
			TestServer.await("the server's picture", () -> tile(4).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) tile(4).getDrawable()).getBitmap().getWidth() == 64);
		} finally {
			beijing.city = "北京";
			// Registering the home routes again replaces the failing route for later tests.
			HomeRoutes.register(server);
		}
	}

	@Test
	public void roomsInOneCityFillOneTileAndLeaveTheOthersShut() {
		ApiServer server = TestServer.get();
		server.route("home/data", p -> {
			throw new Failure("首页数据更新中，请稍后");
		});
		// Every room is moved to 大连, with the old cities kept in the same order so finally can
		// restore them index by index.
		List<Data.Room> rooms = store.rooms();
		List<String> cities = new ArrayList<String>();
		for (Data.Room room : rooms) {
			cities.add(room.city);
			room.city = "大连";
		}
		try {
			start();
			assertEquals("大连", tile(0).getTag());
			assertTrue(tile(0).isClickable());
			// A tile with no city gets no tag and is not clickable.
			assertNull(tile(1).getTag());
			assertFalse(tile(1).isClickable());
		} finally {
			for (int i = 0; i < rooms.size(); i++) rooms.get(i).city = cities.get(i);
			HomeRoutes.register(server);
		}
	}
}
