/*
 * Robolectric tests of the room maps and voice search, run on a larger screen set by @Config,
 * against TestServer and a scripted SpeechRecognizer whose setTestText decides what is heard.
 * Helpers open an activity and drain the server, read marker labels from a map's first overlay,
 * and send raw touch events. awaitMarkers polls because the markers follow asynchronous replies
 * and map moves. The @After hook clears the scripted text so one test's speech does not carry into
 * the next.
 */
package com.evrabex.ayy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.HotelInfo;
import com.iflytek.cloud.speech.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Rooms on a map, one room's map, voice search. The screen is large enough (1600 px wide) for the
 * map at its zoom to hold both of Qingdao's rooms around 栈桥, where the city is geocoded to.
 */
@Config(qualifiers = "w800dp-h1200dp-xhdpi")
public class MapTest extends AppTest {

	/**
	 * Marker labels in the form markers() produces: host, guest count and price on one line joined
	 * by spaces.
	 */
	private static final String BADAGUAN = "王海燕 可住2人 ￥298", ZHANQIAO = "陈思琪 可住3人 ￥398";

	@After
	public void forgetTheVoice() {
		// null clears the scripted recognition text a test may have set.
		SpeechRecognizer.setTestText(null);
	}

	/**
	 * setup() and then a drain, so the screen holds the server's first replies before the test
	 * looks at it.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		TestServer.drain();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The map of a city's rooms, from the right title button of the city's room list. */
	private static MapActivity cityMap(String city) {
		// The map is reached the way a user reaches it: the room list's right title button starts
		// MapActivity, and that started intent is used to build it.
		CityRoomActivity list = open(CityRoomActivity.class, new Intent().putExtra("city", city));
		list.findViewById(R.id.title_right).performClick();
		return open(MapActivity.class, shadowOf(list).getNextStartedActivity());
	}

	/** The markers' labels: the host, the guests and the price, on one line. */
	private static List<String> markers(MapView map) {
		List<String> labels = new ArrayList<>();
		// Markers live in the map's first overlay; titles are trimmed and their newlines turned
		// into spaces so a multi-line label compares as one string.
		ItemizedOverlay<?> layer = (ItemizedOverlay<?>) map.getOverlays().get(0);
		for (int i = 0; i < layer.size(); i++) labels.add(layer.getItem(i).getTitle().trim().replace("\n", " "));
		return labels;
	}

	private static void awaitMarkers(MapActivity map, String... labels) {
		// Compares whole lists in order, so an extra, a missing or a reordered marker keeps await
		// polling.
		TestServer.await("the markers " + List.of(labels), () -> markers(map.mapView).equals(List.of(labels)));
	}

	/**
	 * A down and an up at one point make a tap; the drain lets any request the tap sets off
	 * complete.
	 */
	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		TestServer.drain();
	}

	@Test
	public void aCitysMapShowsItsRoomsInViewAndATappedMarkerOpensItsRoom() {
		MapActivity map = cityMap("青岛");
		assertEquals("青岛", text(map, R.id.title_text));
		awaitMarkers(map, BADAGUAN, ZHANQIAO);

		// Projects the second marker's geo point to screen pixels; the taps below are offset
		// upward from that point.
		Point at = map.mapView.getProjection().toPixels(
				((ItemizedOverlay<?>) map.mapView.getOverlays().get(0)).getItem(1).getPoint(), null);
		// Four pixels above the anchor lands on the marker itself, which puts exactly that one
		// item in hitItems.
		tap(map.mapView, at.x, at.y - 4);
		assertEquals(1, map.hitItems.size());
		assertEquals(ZHANQIAO, map.hitItems.get(0).getTitle().trim().replace("\n", " "));
		tap(map.mapView, at.x, at.y - 64); // the popup, above the marker
		// The popup's tap opens the room's details with its id and title as extras.
		Intent room = shadowOf(map).getNextStartedActivity();
		assertEquals(RoomDetailsActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("1008", room.getStringExtra("i_id"));
		assertEquals("栈桥海景loft", room.getStringExtra("title"));

		// dragged east, 八大关 stays in view and 栈桥 leaves it
		touch(map.mapView, MotionEvent.ACTION_DOWN, 1400, 1000);
		touch(map.mapView, MotionEvent.ACTION_MOVE, 700, 1000);
		touch(map.mapView, MotionEvent.ACTION_UP, 700, 1000);
		awaitMarkers(map, BADAGUAN);
	}

	@Test
	public void theFilterAsksTheServerForTheRoomsUpToItsPrice() {
		MapActivity map = cityMap("青岛");
		awaitMarkers(map, BADAGUAN, ZHANQIAO);
		Point at = map.mapView.getProjection().toPixels(
				((ItemizedOverlay<?>) map.mapView.getOverlays().get(0)).getItem(1).getPoint(), null);
		tap(map.mapView, at.x, at.y - 4); // 栈桥's popup
		// The filter form is started for a result; it is built from that intent and its result is
		// fed back to the map by hand.
		map.findViewById(R.id.filtrate_condition).performClick();
		ShadowActivity.IntentForResult filter = shadowOf(map).getNextStartedActivityForResult();
		FiltrateActivity form = open(FiltrateActivity.class, filter.intent);
		form.findViewById(R.id.clear_Button).performClick(); // any kind of room
		// Moves the form's price bar so that, as the markers below show, only the cheaper room
		// remains.
		dragPriceBar(form, 7, 3);
		form.findViewById(R.id.confirm_Button).performClick();

		// Passes the form's result code and intent to the map as the system would on return.
		shadowOf(map).receiveResult(filter.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		awaitMarkers(map, BADAGUAN);
		// Cleared so the check below sees only what the next tap starts.
		shadowOf(map).clearNextStartedActivities();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5)); // the time on the form: no double tap
		// A tap where the filtered-out room's popup used to be must start nothing.
		tap(map.mapView, at.x, at.y - 64);
		assertEquals("the popup of a room no longer shown is gone", null, shadowOf(map).getNextStartedActivity());

		map.findViewById(R.id.filtrate_condition).performClick();
		filter = shadowOf(map).getNextStartedActivityForResult();
		form = open(FiltrateActivity.class, filter.intent);
		((ViewGroup) form.findViewById(R.id.privacy_Group)).getChildAt(0).performClick(); // 整套出租, any price
		form.findViewById(R.id.confirm_Button).performClick();
		shadowOf(map).receiveResult(filter.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// The whole-flat choice with no price limit leaves only the 栈桥 room on the map.
		awaitMarkers(map, ZHANQIAO);
	}

	@Test
	public void oneRoomsMapShowsItsTitleAndItsMarkerInTheMiddle() {
		// Coordinates travel as decimal strings in the Latitude and Longitude extras; the marker
		// keeps them in microdegrees, so dividing by 1E6 gives them back within 1E-5.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomMapActivity.class)
				.putExtra("Latitude", "36.061").putExtra("Longitude", "120.319").putExtra("Title", "栈桥海景loft");
		RoomMapActivity page = open(RoomMapActivity.class, intent);
		assertEquals("栈桥海景loft", text(page, R.id.title_text));
		MapView view = (MapView) page.findViewById(R.id.bmapsView);
		ItemizedOverlay<?> layer = (ItemizedOverlay<?>) view.getOverlays().get(0);
		assertEquals(1, layer.size());
		GeoPoint room = layer.getItem(0).getPoint();
		assertEquals(36.061, room.getLatitudeE6() / 1E6, 1E-5);
		assertEquals(120.319, room.getLongitudeE6() / 1E6, 1E-5);
		// The marker's pixel equals the map's centre pixel, so the map is centred on the room.
		assertEquals(view.getCenterPixel(), view.getProjection().toPixels(room, null));
	}

	@Test
	public void theHomeTabsVoiceSearchOpensTheRoomsNearTheLandmarkItHeard() {
		// The home tab is built without a drain and paused in finally, as MainActivityTest's
		// @After hook does.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			home.get().findViewById(R.id.main_voice_button).performClick();
			ShadowActivity.IntentForResult voice = shadowOf(home.get()).getNextStartedActivityForResult();
			VoiceActivity screen = open(VoiceActivity.class, voice.intent);
			// Set once the voice screen is open and before the mic tap, which is when recognition
			// runs.
			SpeechRecognizer.setTestText("青岛栈桥。");
			screen.findViewById(R.id.main_iat).performClick();
			// Recognition results are posted to the main looper, so it is idled before the screen
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.isFinishing());
			// The heard text 青岛栈桥。 comes back split into city 青岛 and landmark 栈桥, with the full
			// stop in neither.
			Intent heard = shadowOf(screen).getResultIntent();
			assertEquals("青岛", heard.getStringExtra("city"));
			assertEquals("栈桥", heard.getStringExtra("landmark"));

			// The voice result goes to the home tab, which starts the room list that is then built
			// from that intent.
			shadowOf(home.get()).receiveResult(voice.intent, shadowOf(screen).getResultCode(), heard);
			CityRoomActivity rooms = open(CityRoomActivity.class, shadowOf(home.get()).getNextStartedActivity());
			// The rooms arrive asynchronously, so await waits for a non-empty list.
			TestServer.await("the rooms near 栈桥", () -> !rooms.roomList.rooms.isEmpty());
			assertEquals("the nearest first", "1008", ((HotelInfo) rooms.roomAdapter.getItem(0)).getId());
			assertEquals("the city's rooms alone", "青岛(共2套)", text(rooms, R.id.title_text));
			assertTrue(rooms.roomListView.isShown());
		} finally {
			TestServer.drain();
			home.pause();
		}
	}

	@Test
	public void heardWithoutACityOrNothingHeardTheVoiceSearchSaysNotFoundAndStays() {
		VoiceActivity screen = open(VoiceActivity.class, new Intent());
		// A landmark with no city in it; the not-found dialog quotes the heard text.
		SpeechRecognizer.setTestText("天安门");
		screen.findViewById(R.id.main_iat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未找到您要寻找的'天安门'城市或地标",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		SpeechRecognizer.setTestText("");
		screen.findViewById(R.id.main_iat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("not the last session's text", "未找到您要寻找的''城市或地标",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Neither failure finishes the screen, so the user can speak again.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutTheDialogTheMicStopsOnASecondTapAndWhatItHeardGoesBackOrIsNotFound() {
		// With iat_show false, committed before the screen is created, no recogniser dialog is
		// used and the mic button itself toggles between start and stop.
		BaseActivity.prefs.edit().putBoolean("iat_show", false).commit();
		VoiceActivity screen = open(VoiceActivity.class, new Intent());
		SpeechRecognizer.setTestText("天安门");
		screen.micButton.performClick();
		assertEquals("停止", screen.micButton.getText().toString());
		// The second tap stops listening and disables the button until the session ends; idling
		// the looper delivers that end.
		screen.micButton.performClick();
		assertFalse(screen.micButton.isEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the session's end gives the mic back", screen.micButton.isEnabled());
		assertEquals("开始说话", screen.micButton.getText().toString());
		assertEquals("未找到您要寻找的'天安门'城市或地标",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A session that hears a city and a landmark finishes the screen and returns both as
		// extras.
		SpeechRecognizer.setTestText("青岛栈桥。");
		screen.micButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		Intent heard = shadowOf(screen).getResultIntent();
		assertEquals("青岛", heard.getStringExtra("city"));
		assertEquals("栈桥", heard.getStringExtra("landmark"));
	}

	@Test
	public void aHeardLandmarkTheMapDoesntKnowIsSearchedInTheCityOnceASortIsPicked() {
		// A voice search whose landmark can't be geocoded leaves the list empty; the sort picked
		// afterwards makes the list search the landmark within the city.
		CityRoomActivity rooms = open(CityRoomActivity.class,
				new Intent().putExtra("city", "青岛").putExtra("landmark", "太平路").putExtra("voice", 1));
		assertTrue("not geocoded", rooms.emptyView.isShown());
		rooms.findViewById(R.id.sortdish_bt).performClick();
		ShadowActivity.IntentForResult sort = shadowOf(rooms).getNextStartedActivityForResult();
		SortFiltrateActivity orders = open(SortFiltrateActivity.class, sort.intent);
		orders.findViewById(R.id.tv_sort_filtrate_option_1).performClick(); // 价格从低到高
		// The sort screen's result is handed back to the room list by hand, which starts the
		// search.
		shadowOf(rooms).receiveResult(sort.intent, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());
		TestServer.await("the rooms on 太平路", () -> !rooms.roomList.rooms.isEmpty());
		// Only room 1008 is found for the landmark in the city.
		assertEquals(List.of("1008"), rooms.roomList.rooms.stream().map(HotelInfo::getId).collect(Collectors.toList()));
	}

	@Test
	public void voiceInputBecomesTheSearchTextOfTheRoomListAndOfTheMap() {
		// The list's voice button hears this text; its full stop does not reach the search box.
		SpeechRecognizer.setTestText("栈桥。");
		CityRoomActivity list = open(CityRoomActivity.class, new Intent().putExtra("city", "青岛"));
		list.findViewById(R.id.voice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("栈桥", text(list, R.id.search_text));
		// Search text set by voice brings up suggestions, and the drain lets their request finish
		// before the test moves on.
		assertEquals("its suggestions show", View.VISIBLE, list.resultListView.getVisibility());
		TestServer.drain();

		list.findViewById(R.id.title_right).performClick();
		MapActivity map = open(MapActivity.class, shadowOf(list).getNextStartedActivity());
		// New scripted text for the map's own voice icon.
		SpeechRecognizer.setTestText("八大关");
		map.findViewById(R.id.voiceIcon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("八大关", text(map, R.id.edittext_search));
		// Exactly one place suggestion; clicking it moves the map to 八大关, leaving only that room's
		// marker, and sets the hint to the city joined to the place.
		AdapterView<?> places = map.suggestionList;
		assertEquals(1, places.getAdapter().getCount());
		places.performItemClick(null, 0, 0);
		awaitMarkers(map, BADAGUAN);
		assertEquals("青岛八大关", map.searchInput.getHint().toString());
	}
}
