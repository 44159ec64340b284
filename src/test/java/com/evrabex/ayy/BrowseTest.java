/*
 * Drives the room-finding screens under Robolectric against the local TestServer: each test starts
 * an activity with start and intent, waits for the server's answers with TestServer.await, then
 * checks lists, titles, toasts and the intents the screen started. A child screen (filter, sort,
 * dates, login) is started by hand from the intent its parent recorded, and its result is handed
 * back through receiveResult. Tests that need special data add closed days, prices or favorites to
 * the shared server store, or set system properties, and undo them in finally blocks so later
 * tests see the store as before.
 */
package com.evrabex.ayy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrabex.ayy.Calendar.CalendarPickerView;
import com.evrabex.ayy.model.DayPrice;
import com.evrabex.ayy.model.HotelInfo;
import com.evrabex.ayy.model.RoomInfo;
import com.evrabex.ayy.view.SeekBarPressure;
import com.evrabex.ayy.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ayyserver.Data;

/** Finding rooms: the city picker, a city's rooms with suggestions, filter, sort and dates, the rooms near me, likes. */
public class BrowseTest extends AppTest {

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and becoming visible, so its
		// views exist and its first requests are already sent when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent intent(Class<?> type) {
		// The application context is the intent's source, so any activity class of the app can be
		// named without a running caller.
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private static CityRoomActivity cityRooms(String city) {
		CityRoomActivity rooms = start(CityRoomActivity.class, intent(CityRoomActivity.class).putExtra("city", city));
		// The wait needs the title set, the list shown and at least one room, so callers can read
		// rows at once; a city with no rooms never meets it, which is why the empty-city case
		// starts its activity directly.
		TestServer.await("the rooms of " + city, () -> rooms.getTitle() != null && rooms.roomListView.isShown()
				&& !rooms.roomList.rooms.isEmpty());
		return rooms;
	}

	private static List<String> ids(List<HotelInfo> rooms) {
		// Keeps the list's order, so equality checks against these ids also check the sort.
		return rooms.stream().map(HotelInfo::getId).collect(Collectors.toList());
	}

	/** Opens the filter form from the rooms' filter button. */
	private static FiltrateActivity filter(CityRoomActivity rooms) {
		rooms.findViewById(R.id.filterdish_bt).performClick();
		// The click only records the started intent; the form is then built from that intent, and
		// request code 0 is the one the rooms expect a filter result under.
		ShadowActivity.IntentForResult filter = shadowOf(rooms).getNextStartedActivityForResult();
		assertEquals(0, filter.requestCode);
		return start(FiltrateActivity.class, filter.intent);
	}

	/** Confirms the form and hands its result to the rooms. */
	private static void confirm(FiltrateActivity form, CityRoomActivity rooms) {
		form.findViewById(R.id.confirm_Button).performClick();
		// The form's intent stands for the request the rooms started, so the rooms handle the
		// result as the answer to their filter request.
		shadowOf(rooms).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void theCityPickerShowsSectionsAndTheLocatedCityAndATapOpensTheCityAndIsRemembered() {
		// The property makes 青岛 the located city; the wait stays inside the try so the property is
		// still set while the location is resolved, and it is cleared so no later test inherits
		// it.
		System.setProperty("ayy.city", "青岛");
		CityActivity picker;
		try {
			picker = start(CityActivity.class, intent(CityActivity.class));
			TestServer.await("the located city", () -> "青岛".equals(picker.cityItems.get(0).getName()));
		} finally {
			System.clearProperty("ayy.city");
		}
		// With no history yet the sections begin with the current city and the hot cities, then
		// the letter sections.
		assertEquals(List.of("当前", "热门", "B", "C"), picker.sectionTitles.subList(0, 4));
		// The loading dialog closes once the city list has arrived; no toast means the load
		// reported no error.
		TestServer.await("the city list", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		View bar = picker.findViewById(R.id.city_side_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		int q = picker.sectionTitles.indexOf("Q");
		// Aims at the middle of Q's band, the bar's height being split evenly among the titles:
		// with Q at index 10 of 20 titles on a 400 px bar, y = 10.5 * 400 / 20 = 210.
		float y = (q + 0.5f) * bar.getHeight() / picker.sectionTitles.size();
		touch(bar, MotionEvent.ACTION_DOWN, 10, y);
		TestServer.await("the Q section on top", () -> picker.cityListView.getFirstVisiblePosition()
				== picker.sectionIndexMap.get("Q"));

		int dalian = 0;
		// A linear search through the adapter; it relies on 大连 being in the list.
		while (!picker.cityListAdapter.getItem(dalian).getName().equals("大连")) {
			dalian++;
		}
		// Position and id are both the adapter index; no row view is needed for the click
		// listener.
		picker.cityListView.performItemClick(null, dalian, dalian);
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(CityRoomActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("大连", next.getStringExtra("city"));

		CityActivity again = start(CityActivity.class, intent(CityActivity.class));
		// A new picker now shows a history section holding the city tapped above, right after the
		// located city at index 0.
		assertEquals(List.of("当前", "历史", "热门"), again.sectionTitles.subList(0, 3));
		assertEquals("大连", again.cityListAdapter.getItem(1).getName());
	}

	@Test
	public void theCitySearchFiltersAsTheUserTypesAndTheClearButtonEmptiesIt() {
		// as Android 14 does: a receiver of the app's own broadcasts is registered with an export flag
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		CityActivity picker;
		// The check only matters while receivers are registered, which happens during the start,
		// so the property is cleared right after it.
		try {
			picker = start(CityActivity.class, intent(CityActivity.class));
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
		ListView results = (ListView) picker.findViewById(R.id.city_search_result);
		picker.searchEdit.setText("q");
		// Typing the single letter finds exactly these two cities, in this order.
		TestServer.await("the cities found", () -> results.getAdapter().getCount() == 2);
		assertEquals("青岛", picker.searchAdapter.getItem(0).getName());
		assertEquals("秦皇岛", picker.searchAdapter.getItem(1).getName());
		assertEquals(View.VISIBLE, results.getVisibility());
		// The result list replaces the city list by hiding it as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, picker.cityListView.getVisibility());

		results.performItemClick(null, 1, 1);
		assertEquals("秦皇岛", shadowOf(picker).getNextStartedActivity().getStringExtra("city"));

		picker.findViewById(R.id.city_clear_button).performClick();
		// The clear button empties the text and brings the city list back.
		assertEquals("", picker.searchEdit.getText().toString());
		assertEquals(View.VISIBLE, picker.cityListView.getVisibility());
	}

	@Test
	public void aCitysRoomsComeFromTheServerAndRefreshOnAPullWithAnEmptyViewForNone() {
		CityRoomActivity rooms = cityRooms("威海");
		assertEquals("威海(共2套)", title(rooms));
		assertEquals(List.of("1001", "1002"), ids(rooms.roomList.rooms));
		// Child 0 is the list's header, so child 1 is the first room's row.
		View row = rooms.roomListView.getChildAt(1);
		assertEquals("金海湾一线海景两居", ((TextView) row.findViewById(R.id.room_title)).getText().toString());

		List<String> favorites = TestServer.get().store().favorites("10002");
		// A favorite added straight to the store makes the refreshed rows differ from the first
		// load, so a like count of 1 proves the list was reloaded; the finally removes it again.
		favorites.add("1001");
		try {
			// The drag starts at y = 10 and moves in 30 px steps to y = 1000, far enough down for
			// the list's pull to refresh.
			for (int y = 10; y <= 1000; y += 30) {
				touch(rooms.roomListView, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y);
			}
			touch(rooms.roomListView, MotionEvent.ACTION_UP, 100, 1000);
			TestServer.await("the refreshed rooms", () -> "1".equals(rooms.roomList.rooms.get(0).getLikeCount()));
		} finally {
			favorites.remove("1001");
		}

		// Position 2 counts the header, while id 1 is the adapter index of 1002; with no dates
		// picked the details get an empty start time.
		rooms.roomListView.performItemClick(rooms.roomListView.getChildAt(2), 2, 1);
		Intent details = shadowOf(rooms).getNextStartedActivity();
		assertEquals(RoomDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1002", details.getStringExtra("i_id"));
		assertEquals("", details.getStringExtra("startTime"));

		// 成都 has no rooms, so cityRooms' wait could never pass; here the empty view must appear in
		// place of the list.
		CityRoomActivity none = start(CityRoomActivity.class, intent(CityRoomActivity.class).putExtra("city", "成都"));
		View empty = none.findViewById(R.id.empty_container);
		TestServer.await("the empty view", empty::isShown);
		assertFalse(none.roomListView.isShown());
	}

	@Test
	public void typedTextShowsTheServersSuggestionsAndAPickOrEnterReloadsTheRoomsForIt() {
		CityRoomActivity rooms = cityRooms("威海");
		rooms.searchInput.setText("海");
		// The suggestion adapter stays null until the first suggestions arrive.
		TestServer.await("the suggestions", () -> rooms.suggestionAdapter != null);
		assertEquals(View.VISIBLE, rooms.resultListView.getVisibility());
		assertEquals(2, rooms.suggestionAdapter.getCount());
		assertEquals("国际海水浴场", ((RoomInfo) rooms.suggestionAdapter.getItem(0)).getTitle());

		// Picking a suggestion fills the search text with it and reloads the rooms near that
		// place.
		rooms.resultListView.performItemClick(null, 0, 0);
		assertEquals("国际海水浴场", rooms.searchInput.getText().toString());
		TestServer.await("the rooms at the landmark", () -> rooms.roomList.rooms.size() == 1);
		assertEquals("1001", rooms.roomList.rooms.get(0).getId());

		rooms.searchInput.setText("刘公岛");
		TestServer.await("the suggestion", () -> rooms.suggestionAdapter.getCount() == 1
				&& ((RoomInfo) rooms.suggestionAdapter.getItem(0)).getTitle().equals("刘公岛"));
		// An ENTER key released in the search box searches for the typed text itself, and the
		// title's count follows the new list.
		rooms.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		TestServer.await("the rooms for the text", () -> "1002".equals(rooms.roomList.rooms.get(0).getId()));
		assertEquals("威海(共1套)", title(rooms));
		assertTrue(rooms.roomListView.isShown());
	}

	@Test
	public void theFilterFormsChoicesAndPriceRangeReloadTheRoomsFilteredByTheServer() {
		CityRoomActivity rooms = cityRooms("威海");
		FiltrateActivity form = filter(rooms);
		((ViewGroup) form.findViewById(R.id.privacy_Group)).getChildAt(1).performClick(); // 独立单间
		((ViewGroup) form.findViewById(R.id.guest_Counter)).getChildAt(3).performClick(); // 2 guests
		// Grabs the thumb resting on mark 7 and drops it on mark 3; the lower thumb stays on mark
		// 0, so priceMin below stays "0".
		dragPriceBar(form, 7, 3);
		assertEquals("300", form.priceMax);

		confirm(form, rooms);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		Intent chosen = shadowOf(form).getResultIntent();
		// The second privacy choice is index 1 and the fourth guest child sends "2".
		assertEquals(1, chosen.getIntExtra("privacy", -1));
		assertEquals("2", chosen.getStringExtra("checkinnub"));
		assertEquals("0", chosen.getStringExtra("priceMin"));
		TestServer.await("the filtered rooms", () -> rooms.roomList.rooms.size() == 1);
		assertEquals("1002", rooms.roomList.rooms.get(0).getId());
		assertEquals("威海(共1套)", title(rooms));
	}

	@Test
	public void thePriceBarDrawnBeforeAnyChoiceSpansFromTheFirstPriceToNoLimit() {
		// The form is inflated without an activity, so the listener set below is the only one the
		// bar has.
		View form = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_filtrate, null);
		SeekBarPressure bar = (SeekBarPressure) form.findViewById(R.id.seekbar_pressure);
		List<String> heard = new ArrayList<String>();
		bar.setOnSeekBarChangeListener((seekBar, low, high, lowIndex, highIndex, max, min) -> heard.add(
				seekBar.labels[lowIndex] + "-" + seekBar.labels[highIndex]));
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getScrollBarWidth(), 300, Bitmap.Config.ARGB_8888)));
		// Drawing alone, with no touch, reports once the full range from the first label to the
		// last.
		assertEquals(List.of("0-不限"), heard);
	}

	@Test
	public void aCancelledFilterKeepsTheRoomsAndAClearedOneBringsBackEveryRoom() {
		CityRoomActivity rooms = cityRooms("威海");
		FiltrateActivity form = filter(rooms);
		((ViewGroup) form.findViewById(R.id.privacy_Group)).getChildAt(0).performClick(); // 整套出租
		confirm(form, rooms);
		TestServer.await("the whole homes", () -> rooms.roomList.rooms.size() == 1);
		assertEquals("1001", rooms.roomList.rooms.get(0).getId());

		form = filter(rooms);
		RadioGroup privacy = (RadioGroup) form.findViewById(R.id.privacy_Group);
		// A reopened form shows the earlier choice still checked.
		assertEquals(2, privacy.getCheckedRadioButtonId());
		form.findViewById(R.id.cancel_Button).performClick();
		// A cancelled form sends no result to the rooms, so their filtered list is left as it was.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());

		form = filter(rooms);
		form.findViewById(R.id.clear_Button).performClick();
		// Clearing unchecks every privacy choice, and confirming that reloads all rooms.
		assertEquals(-1, ((RadioGroup) form.findViewById(R.id.privacy_Group)).getCheckedRadioButtonId());
		confirm(form, rooms);
		TestServer.await("every room", () -> rooms.roomList.rooms.size() == 2);
	}

	@Test
	public void aSortOrderReloadsTheRoomsInThatOrderAndBackKeepsIt() {
		CityRoomActivity rooms = cityRooms("秦皇岛");
		assertEquals(List.of("1005", "1006"), ids(rooms.roomList.rooms));
		rooms.findViewById(R.id.sortdish_bt).performClick();
		ShadowActivity.IntentForResult sort = shadowOf(rooms).getNextStartedActivityForResult();
		SortFiltrateActivity orders = start(SortFiltrateActivity.class, sort.intent);
		// The back button ends the sort screen with RESULT_CANCELED; a fresh one is then started
		// from the same intent.
		orders.findViewById(R.id.btn_title_backward).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(orders).getResultCode());

		orders = start(SortFiltrateActivity.class, sort.intent);
		orders.findViewById(R.id.tv_sort_filtrate_option_1).performClick(); // 价格从低到高
		shadowOf(rooms).receiveResult(sort.intent, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());
		TestServer.await("the rooms by price", () -> rooms.roomList.rooms.get(0).getId().equals("1006"));
		assertEquals(List.of("1006", "1005"), ids(rooms.roomList.rooms));
	}

	private static String day(int fromToday) {
		// ISO dates matching the calendar's cell tags; taking substring(5) elsewhere keeps the
		// month and day.
		return LocalDate.now().plusDays(fromToday).toString();
	}

	private static Data.Day closed(String room, String date) {
		// Adds an unavailable day to the room's calendar in the server store; callers remove it in
		// a finally.
		Data.Day day = new Data.Day();
		day.date = date;
		day.available = false;
		TestServer.get().store().room(room).calendar.add(day);
		return day;
	}

	private static void tap(CalendarPickerView picker, String date) {
		// Each calendar cell is tagged with its ISO date, so the date finds the cell to click.
		picker.findViewWithTag(date).performClick();
	}

	@Test
	public void datesPickedForACityReloadItsRoomsFreeOnEveryNight() {
		// Staying from day 2 to day 4 covers the nights of days 2 and 3: 1002's closed day 3
		// excludes it, while 1001's closed day 4 is only the day of leaving, so 1001 stays.
		Data.Day night = closed("1002", day(3)), leaving = closed("1001", day(4));
		try {
			CityRoomActivity rooms = cityRooms("威海");
			rooms.searchButton.performClick();
			ShadowActivity.IntentForResult dates = shadowOf(rooms).getNextStartedActivityForResult();
			// Request code 99 marks a date request from the rooms.
			assertEquals(99, dates.requestCode);
			DateActivity picker = start(DateActivity.class, dates.intent);
			CalendarPickerView calendar = (CalendarPickerView) picker.findViewById(R.id.calendar_view);
			assertTrue(calendar.isShown());
			tap(calendar, day(2));
			tap(calendar, day(4));
			// The second tap ends the picking and finishes the screen; with no room given, no list
			// of night prices is returned.
			assertTrue(picker.isFinishing());
			Intent chosen = shadowOf(picker).getResultIntent();
			assertEquals(day(2), chosen.getStringExtra("startTime"));
			assertEquals(day(4), chosen.getStringExtra("endTime"));
			assertNull(chosen.getExtras().get("selectList"));
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith("共住2晚"));

			shadowOf(rooms).receiveResult(dates.intent, Activity.RESULT_OK, chosen);
			TestServer.await("the rooms free on those nights", () -> rooms.roomList.rooms.size() == 1);
			// The date button shows the month and day of arrival and leaving on two lines.
			assertEquals(day(2).substring(5) + "\n" + day(4).substring(5), rooms.searchButton.getText().toString());
			assertEquals("1001", rooms.roomList.rooms.get(0).getId());
		} finally {
			TestServer.get().store().room("1002").calendar.remove(night);
			TestServer.get().store().room("1001").calendar.remove(leaving);
		}
	}

	@Test
	public void aRoomsCalendarShowsItsDayPricesAndRefusesBookedNights() {
		// Room 1001 gets a booked day 4 and a day 5 priced at 999, both removed in the finally.
		Data.Day booked = closed("1001", day(4));
		Data.Day dear = new Data.Day();
		dear.date = day(5);
		dear.price = 999;
		TestServer.get().store().room("1001").calendar.add(dear);
		try {
			Intent intent = intent(DateActivity.class).putExtra("room_id", "1001").putExtra("type", 2)
					.putExtra("Scheduling", true).putExtra("SchedulingType", true);
			DateActivity picker = start(DateActivity.class, intent);
			CalendarPickerView calendar = (CalendarPickerView) picker.findViewById(R.id.calendar_view);
			TestServer.await("the room's calendar", calendar::isShown);
			// Cells show the day, a line break, then the price or the full mark; day 3 keeps the
			// room's usual 368.
			assertEquals("\n￥368", text(calendar, day(3)));
			assertEquals("\n满", text(calendar, day(4)));
			assertEquals("\n￥999", text(calendar, day(5)));

			tap(calendar, day(3));
			// A stay from day 3 to day 6 spans the booked day 4, so it is refused and the picker
			// stays open.
			tap(calendar, day(6));
			TestServer.await("the refusal", () -> "所选日期中有已订满的日子，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(picker.isFinishing());

			tap(calendar, day(5));
			tap(calendar, day(7));
			Intent chosen = shadowOf(picker).getResultIntent();
			assertEquals(day(5), chosen.getStringExtra("startTime"));
			@SuppressWarnings("unchecked")
			List<DayPrice> nights = (List<DayPrice>) chosen.getSerializableExtra("selectList");
			// The list holds one entry for each date from 5 to 7, three in all, starting with the
			// dear day 5 and then day 6 at 368.
			assertEquals(3, nights.size());
			assertEquals(999f, nights.get(0).getPrice(), 0);
			assertEquals(368f, nights.get(1).getPrice(), 0);

			// The same intent, now naming an unknown room, yields a failure toast and no calendar.
			DateActivity unknown = start(DateActivity.class, intent.putExtra("room_id", "999"));
			TestServer.await("the failure", () -> "没有这个房源".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(unknown.findViewById(R.id.calendar_view).isShown());
		} finally {
			TestServer.get().store().room("1001").calendar.removeAll(List.of(booked, dear));
		}
	}

	private static String text(CalendarPickerView calendar, String date) {
		String text = ((TextView) calendar.findViewWithTag(date)).getText().toString();
		// Drops the day number, keeping the line break and the label after it.
		return text.substring(text.indexOf('\n'));
	}

	@Test
	public void aLikeWhileLoggedOutAsksForTheLoginThenTheServerKeepsIt() {
		CityRoomActivity rooms = cityRooms("威海");
		TextView like = (TextView) rooms.roomListView.getChildAt(1).findViewById(R.id.room_like);
		like.performClick();
		ShadowActivity.IntentForResult login = shadowOf(rooms).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// A logged-out like opens the login for result under request code 90, holding the like
		// until the login returns.
		assertEquals(90, login.requestCode);

		TestServer.login("10001");
		List<String> favorites = TestServer.get().store().favorites("10001");
		try {
			// After the login's result the held like is sent for user 10001 and stored as that
			// user's one favorite; the finally clears it.
			shadowOf(rooms).receiveResult(login.intent, Activity.RESULT_OK, null);
			TestServer.await("the like", () -> rooms.roomList.rooms.get(0).getLikeState() == 1);
			assertEquals(List.of("1001"), favorites);
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
			like = (TextView) rooms.roomListView.getChildAt(1).findViewById(R.id.room_like);
			assertEquals("1", like.getText().toString());

			like.performClick();
			// A second click removes the like, emptying the favorites and bringing the count back
			// to 0.
			TestServer.await("the unlike", () -> rooms.roomList.rooms.get(0).getLikeState() == 0);
			assertEquals(List.of(), favorites);
			assertEquals("0", rooms.roomList.rooms.get(0).getLikeCount());
		} finally {
			favorites.clear();
		}
	}

	/** The rooms a list shows. */
	private static List<HotelInfo> rows(XListView list) {
		// The list's adapter wraps the rows with header and footer, so the wrapped adapter gives
		// just the rooms.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<HotelInfo> shown = new ArrayList<HotelInfo>();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add((HotelInfo) rows.getItem(i));
		}
		return shown;
	}

	@Test
	public void theRoomsNearMeComeByDistanceFromTheLocationAndSorted() {
		// The coordinates lie in Qingdao; the properties stay set until the rooms have loaded,
		// then are cleared for later tests.
		System.setProperty("ayy.latitude", "36.0671");
		System.setProperty("ayy.longitude", "120.3826");
		NearActivity near;
		XListView list;
		try {
			near = start(NearActivity.class, intent(NearActivity.class));
			list = (XListView) near.findViewById(R.id.lv_near);
			TestServer.await("the rooms near Qingdao", () -> list.getAdapter() != null && rows(list).size() == 2);
		} finally {
			System.clearProperty("ayy.latitude");
			System.clearProperty("ayy.longitude");
		}
		assertEquals("Qingdao's rooms, none of the other cities'", "附近房源(共2套)", title(near));
		// The rooms come ordered by distance from that point, with no paging.
		assertEquals(List.of("1007", "1008"), ids(rows(list)));
		assertFalse(list.isPullLoadEnabled());

		near.findViewById(R.id.sort).performClick();
		ShadowActivity.IntentForResult sort = shadowOf(near).getNextStartedActivityForResult();
		SortFiltrateActivity orders = start(SortFiltrateActivity.class, sort.intent);
		orders.findViewById(R.id.tv_sort_filtrate_option_2).performClick(); // 价格从高到低
		// The result is handed to the near screen as OK, and choosing the highest price first puts
		// 1008 on top.
		shadowOf(near).receiveResult(sort.intent, Activity.RESULT_OK, shadowOf(orders).getResultIntent());
		TestServer.await("the rooms by price", () -> rows(list).get(0).getId().equals("1008"));
		assertEquals(List.of("1008", "1007"), ids(rows(list)));

		TestServer.login("10002");
		List<String> favorites = TestServer.get().store().favorites("10002");
		try {
			// Child 1 is the first row, now 1008; user 10002 is logged in here, so the like goes
			// straight to the server.
			list.getChildAt(1).findViewById(R.id.room_like).performClick();
			TestServer.await("the like", () -> rows(list).get(0).getLikeState() == 1);
			assertEquals(List.of("1008"), favorites);
			assertEquals("1", rows(list).get(0).getLikeCount());
		} finally {
			favorites.clear();
		}
	}
}
