/*
 * Robolectric tests drive the room details screen, and the screens it starts, against the test
 * server's shared store. Each test builds the page from an intent through roomPage and waits in
 * loaded until the server's room is on screen. It then clicks views and checks either the next
 * intent the shadow recorded or the store itself. GUEST's favourites are shared state: they are
 * copied before each test and written back after it, always while holding the store's lock. Server
 * replies arrive asynchronously, so every later check runs through TestServer.await with a named
 * condition.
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
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.ayy.ayychat.MQHireWeiXinActivity;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.bean.InfoItem;
import com.evrabex.ayy.model.DayPrice;
import com.evrabex.ayy.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ayyserver.Data;
import ayyserver.Store;

/** A room's page and what it opens: favourite, dates, booking, the host, sub-screens, the host's page, subjects. */
public class RoomTest extends AppTest {

	/**
	 * The user id the tests log in as and whose favourites they change; its favourites set is
	 * snapshotted and restored around every test.
	 */
	private static final String GUEST = "10002";
	/**
	 * The same store the test server answers from, so tests can seed reviews and read favourites
	 * and visits directly instead of going through the screens.
	 */
	private final Store store = TestServer.get().store();
	/**
	 * A copy of GUEST's favourites taken before each test, used to undo whatever the test changed.
	 */
	private List<String> favourites;

	@Before
	public void keepFavourites() {
		// Taking the store's monitor keeps the copy from being made halfway through a change by
		// other code holding the same lock.
		synchronized (store) {
			// Copied into a new list because putFavouritesBack clears the live collection; a plain
			// reference would be emptied with it.
			favourites = new ArrayList<String>(store.favorites(GUEST));
		}
	}

	@After
	public void putFavouritesBack() {
		synchronized (store) {
			// Clearing first and then adding the snapshot restores the exact contents, dropping
			// any room a test favoured along the way.
			store.favorites(GUEST).clear();
			store.favorites(GUEST).addAll(favourites);
		}
	}

	/** Sets whether the room is a favourite of GUEST. */
	private void favourite(String roomId, boolean on) {
		synchronized (store) {
			// Removing before adding makes the call repeatable: calling it twice with true leaves
			// a single entry even if the collection keeps duplicates, and false simply leaves the
			// room absent.
			store.favorites(GUEST).remove(roomId);
			if (on) store.favorites(GUEST).add(roomId);
		}
	}

	/**
	 * Counts every user whose favourites contain the room and returns the count as text, so it can
	 * be compared with a row's like label; for example two users favouring 1010 give "2".
	 */
	private String likes(String roomId) {
		int n = 0;
		for (Data.User u : store.users()) if (store.favorites(u.uid).contains(roomId)) n++;
		return String.valueOf(n);
	}

	private static Intent intent(Class<?> screen) {
		// An explicit intent to the screen within the Robolectric application; callers add the
		// extras.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * setup runs the create, start and resume steps before waiting for the room; null dates put
	 * null extras, which is how tests open a page with no dates chosen.
	 */
	private static RoomDetailsActivity roomPage(String id, String start, String end) {
		return loaded(roomPage(intent(RoomDetailsActivity.class).putExtra("i_id", id).putExtra("startTime", start)
				.putExtra("endTime", end)).setup().get());
	}

	/** The room page as a room list opens it. */
	private static ActivityController<RoomDetailsActivity> roomPage(Intent intent) {
		// Adds the title and price extras a room list passes, and returns the controller unstarted
		// so a test can drive the lifecycle itself, as the favourite test does with pause and
		// resume.
		return Robolectric.buildActivity(RoomDetailsActivity.class, intent.putExtra("title", "房间").putExtra("price", "1"));
	}

	/** The page once the server's room has arrived. */
	private static RoomDetailsActivity loaded(RoomDetailsActivity page) {
		// The gallery's page indicator is used as the sign that the room data has been applied;
		// until then, reading texts from the page would see empty fields.
		TestServer.await("the room", () -> page.findViewById(R.id.room_details_gallery_page_indicator).isShown());
		return page;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent started) {
		// Checking the target class first makes a wrong intent fail here instead of building and
		// testing an unrelated screen.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	private static void toast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text counts only
		// while nothing newer has been shown.
		TestServer.await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void rows(int n, ListView list) {
		// Waits for an exact row count; a list that overshoots n never satisfies the condition and
		// the wait eventually fails.
		TestServer.await(n + " rows", () -> rows(list) == n);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as closing the dialog and
		// starting an activity, before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertStarted(Class<?> screen, int requestCode, IntentForResult started) {
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
	}

	private int reviewsOf(String roomId) {
		int n = 0;
		// Tests use the store's current review count instead of fixed totals because seeding in
		// earlier tests may already have added reviews.
		for (Data.Review r : store.reviews()) if (roomId.equals(r.roomId)) n++;
		return n;
	}

	/** The rows of a list with a header and a footer (XListView). */
	private static int rows(ListView list) {
		// The adapter count includes the XListView's header and footer; for example, an adapter
		// count of 12 with one header and one footer gives 10 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void addReviews(String roomId, int n) {
		for (int i = 0; i < n; i++) {
			Data.Review r = new Data.Review();
			// Order ids are "t" plus the room id plus the index, for example "t10090"; they are
			// distinct within one call for one room.
			r.orderId = "t" + roomId + i;
			r.uid = "90001";
			r.roomId = roomId;
			// The day is 10 plus the index, so index 0 gives 2026-01-10 and index 10 gives
			// 2026-01-20.
			r.date = "2026-01-" + (10 + i);
			r.content = "评价" + roomId + "-" + i;
			r.replyContent = "";
			store.addReview(r);
		}
	}

	private static void pullDown(XListView list) {
		// All three events share the down time t; the move and up events land at y 2000, a drag
		// far longer than any header, so the list treats the gesture as a pull to refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	private static void loadMore(XListView list) {
		// The footer is the adapter's last position; clicking its content view asks the list for
		// the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
	}

	@Test
	public void theRoomPageShowsTheServersRoomWithItsPricesForTheDatesAndTheFavouriteState() {
		// The login has to come before the page is built so that the favourite state is fetched
		// for GUEST.
		TestServer.login(GUEST);
		favourite("1001", true);
		RoomDetailsActivity page = roomPage("1001", "2026-12-31", "2027-01-02");
		assertEquals("￥468/晚", text(page, R.id.night_price_text));
		assertEquals("￥368", text(page, R.id.room_original_price_text));
		assertEquals("剩余2套", text(page, R.id.same_room_left_text));
		assertEquals("the calendar closes 2027-01-01", "无房", text(page, R.id.other_room_left_text));
		assertEquals("整套出租|2室1卫|宜住4人", text(page, R.id.room_info_text));
		assertEquals("2027-01-02", text(page, R.id.date_end_text));
		assertEquals("王海燕", text(page, R.id.host_name_text));
		assertEquals("4套房源", text(page, R.id.room_host_suite_count_text));
		assertTrue(text(page, R.id.room_rules_text).contains("室内禁止吸烟"));
		assertEquals("洗衣机", text(page, R.id.facility_details_roommate_name_text_5));
		// The map image's tag carries the map request, and the pattern checks that both the centre
		// and the marker sit on the room's coordinates.
		assertTrue("the map is on the room", page.findViewById(R.id.map_image).getTag().toString()
				.matches(".*center=122.0744,37.5372&markers=122.0744,37.5372&.*"));
		CheckBox box = (CheckBox) page.findViewById(R.id.favorite_check_box);
		// The favourite state comes from its own server reply, so it is awaited rather than read
		// right after loading.
		TestServer.await("the favourite state", box::isChecked);
	}

	/** favorite/update is the browse area's route. */
	@Test
	public void loggedOutTheFavouriteAsksForALoginFirstThenTheServerKeepsIt() {
		ActivityController<RoomDetailsActivity> controller = roomPage(intent(RoomDetailsActivity.class)
				.putExtra("i_id", "1002")).setup();
		RoomDetailsActivity page = loaded(controller.get());
		CheckBox box = (CheckBox) page.findViewById(R.id.favorite_check_box);
		// While logged out, the click shows the login toast, leaves the box unchecked and starts
		// LoginActivity with request code 0, which the next three lines check.
		box.performClick();
		assertEquals("请先登录您的帐号！", ShadowToast.getTextOfLatestToast());
		assertFalse(box.isChecked());
		IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertStarted(LoginActivity.class, 0, login);

		TestServer.login(GUEST);
		favourite("1002", true);
		// After the login result, a pause and resume make the page fetch the favourite state
		// again, now as GUEST.
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
		controller.pause().resume();
		TestServer.await("the favourite state", box::isChecked);
		box.performClick();
		TestServer.await("the removal", () -> !store.favorites(GUEST).contains("1002"));
		// The box's clickability is used as the sign that the server request has finished before
		// the state is checked.
		TestServer.await("the box again", box::isClickable);
		assertFalse(box.isChecked());

		box.performClick();
		TestServer.await("the favourite", () -> store.favorites(GUEST).contains("1002"));
		assertTrue(box.isChecked());
	}

	@Test
	public void pickedDatesShowOnThePageWithTheirPriceAndGoToTheOrderWithTheDiscountsOnce() {
		RoomDetailsActivity page = roomPage("1001", null, null);
		page.findViewById(R.id.date_layout).performClick();
		IntentForResult dates = shadowOf(page).getNextStartedActivityForResult();
		assertStarted(DateActivity.class, 22, dates);
		assertTrue(dates.intent.getBooleanExtra("Scheduling", false));

		List<DayPrice> days = new ArrayList<DayPrice>();
		// Eight nights from the 24th to the 31st: the first costs 428 and the others 368, so the
		// page should show 428 as the night price.
		for (int d = 24; d <= 31; d++) days.add(new DayPrice("2026-12-" + d, d == 24 ? 428 : 368, 1));
		Intent picked = new Intent().putExtra("startTime", "2026-12-24").putExtra("endTime", "2026-12-31")
				.putExtra("selectList", (Serializable) days);
		// Delivering the result makes the page reload, and the three photos and the chosen dates
		// must survive that reload.
		shadowOf(page).receiveResult(dates.intent, Activity.RESULT_OK, picked);
		TestServer.await("the price of the first night", () -> text(page, R.id.night_price_text).equals("￥428/晚"));
		assertEquals("2026-12-24", text(page, R.id.date_start_text));
		assertEquals("2026-12-31", text(page, R.id.date_end_text));
		assertEquals("the reload keeps three photos", "1/3", text(page, R.id.room_details_gallery_page_indicator));

		page.findViewById(R.id.submit_btn).performClick();
		Intent order = shadowOf(page).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		// All eight day prices from the picker are forwarded unchanged to the order form, along
		// with the room's week and month discounts.
		assertEquals(8, ((List<?>) order.getSerializableExtra("selectList")).size());
		assertEquals("2026-12-31", order.getStringExtra("endTime"));
		assertEquals(0.9, order.getDoubleExtra("weekdiscount", 0), 1e-9);
		assertEquals(0.8, order.getDoubleExtra("monthdiscount", 0), 1e-9);
	}

	@Test
	public void bookingOpensTheOrderFormWithTheRoomAndIsRecorded() {
		TestServer.login(GUEST);
		RoomDetailsActivity page = roomPage("1001", "2026-12-24", "2026-12-26");
		// The visit count taken before the click makes the new record's index equal to this count.
		int visits = store.visits().size();
		page.findViewById(R.id.submit_btn).performClick();
		Intent order = shadowOf(page).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1001", order.getStringExtra("room_id"));
		// The order form gets the room id, the pay percentage, the guest capacity and the number
		// of identical rooms from the loaded room.
		assertEquals(3f, order.getFloatExtra("paypercent", 0), 0);
		assertEquals("4", order.getStringExtra("kezhu"));
		assertEquals(2, order.getSerializableExtra("sameroom"));
		TestServer.await("the record", () -> store.visits().size() > visits);
		Data.Visit visit = store.visits().get(visits);
		assertEquals(2, visit.action);
		assertEquals(GUEST, visit.uid);
	}

	@Test
	public void theHostIsCalledAfterTheDialogAndChattedWithAfterALogin() {
		RoomDetailsActivity page = roomPage("1002", null, null);
		// As with booking, the count taken before the call locates the call's visit record, which
		// is recorded with action 1.
		int visits = store.visits().size();
		page.findViewById(R.id.phone_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("联系电话：13905311234", shadowOf(dialog).getMessage().toString());
		// The call starts only after the dialog's positive button, and uses ACTION_CALL with the
		// host's number.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13905311234", call.getDataString());
		TestServer.await("the record", () -> store.visits().size() > visits);
		assertEquals(1, store.visits().get(visits).action);

		page.findViewById(R.id.chat_btn).performClick();
		// Chat while logged out starts LoginActivity with request code 50.
		IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertStarted(LoginActivity.class, 50, login);
		TestServer.login(GUEST);
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
		// After a successful login result, the chat screen opens without a second tap, addressed
		// to the host of room 1002.
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(MQHireWeiXinActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("201", chat.getStringExtra("to_id"));
		assertEquals(1, chat.getIntExtra("type", 0));
		assertEquals("1002", chat.getStringExtra("roomid"));
	}

	@Test
	public void theSubScreensShowTheFacilitiesIntroductionRulesMapAndPhotos() {
		RoomDetailsActivity page = roomPage("1001", null, null);
		page.findViewById(R.id.room_introduce_layout).performClick();
		FacilityActivity facilities = open(FacilityActivity.class, shadowOf(page).getNextStartedActivity());
		// Each sub-screen is opened from the intent the page actually started, so these checks
		// also confirm which view leads to which screen.
		assertEquals(6, ((ListView) facilities.findViewById(R.id.facility_listview)).getAdapter().getCount());

		page.findViewById(R.id.facility_details_layout).performClick();
		IntroduceActivity intro = open(IntroduceActivity.class, shadowOf(page).getNextStartedActivity());
		assertEquals("金海湾一线海景两居", text(intro, R.id.introduce_title));
		AdapterView<?> grid = (AdapterView<?>) intro.findViewById(R.id.list_introduce);
		assertEquals(18, grid.getAdapter().getCount());
		assertEquals("85平方", ((InfoItem) grid.getAdapter().getItem(9)).getText());

		page.findViewById(R.id.room_rules_text).performClick();
		RulesActivity rules = open(RulesActivity.class, shadowOf(page).getNextStartedActivity());
		TestServer.await("the rules", () -> text(rules, R.id.tv_styleed_content).contains("不接待宠物"));

		page.findViewById(R.id.map_image).performClick();
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(RoomMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("37.5372", map.getStringExtra("Latitude"));

		((AdapterView<?>) page.findViewById(R.id.room_details_gallery)).performItemClick(null, 1, 1);
		PicDetailsActivity photos = open(PicDetailsActivity.class, shadowOf(page).getNextStartedActivity());
		AdapterView<?> pager = (AdapterView<?>) photos.findViewById(R.id.gallery_view);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getSelectedItemPosition());

		// a review's photos (AppraiseDetailsActivity), without their blanks
		ImageDetailsActivity review = open(ImageDetailsActivity.class, intent(ImageDetailsActivity.class)
				.putExtra("url", new String[] { "http://127.0.0.1/a.png", " ", "http://127.0.0.1/b.png" }));
		// The blank entry is dropped, leaving two photos, so the counter reads 1/2.
		assertEquals("1/2", text(review, R.id.page_textView));
	}

	@Test
	public void theShareChooserOpensAndTellsTheOutcome() {
		RoomDetailsActivity page = roomPage("1001", null, null);
		page.findViewById(R.id.title_right).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the chooser is the one tapped; in this environment the share ends with the
		// cancellation toast.
		assertEquals("微信", shadowOf(chooser).getItems()[2].toString());
		shadowOf(chooser).clickOnItem(2);
		toast("分享已取消");
	}

	@Test
	public void theHostPageShowsTheRoomsCommentsAndAllTheHostsReviewsInPages() {
		// Reviews are seeded only when fewer exist, so repeated runs do not keep growing the
		// store; 11 reviews make more than one page of 10.
		if (reviewsOf("1009") < 11) addReviews("1009", 11);
		if (reviewsOf("1010") < 1) addReviews("1010", 1);
		// The host's total is the sum of reviews on rooms 1009, 1008 and 1010, which the page
		// shows as the host's review count.
		int room = reviewsOf("1009"), all = room + reviewsOf("1008") + reviewsOf("1010");
		RoomDetailsActivity page = roomPage("1009", null, null);
		assertEquals(all + "条评价", text(page, R.id.room_host_review_count_text));
		page.findViewById(R.id.room_host_layout).performClick();
		FdHomePageActivity host = open(FdHomePageActivity.class, shadowOf(page).getNextStartedActivity());
		assertEquals("陈思琪", text(host, R.id.tvUserName));
		assertEquals("北京-北京", text(host, R.id.tvUserLocation));
		assertEquals("3", text(host, R.id.tvOtherRoomCount));
		XListView comments = (XListView) host.findViewById(R.id.lvComments);
		rows(10, comments);
		assertEquals(String.valueOf(room), text(host, R.id.tvComments));
		loadMore(comments);
		// A second page adds at most 10 more rows; with exactly 11 reviews the list grows from 10
		// to 11.
		rows(Math.min(room, 20), comments);

		host.findViewById(R.id.llAllReview).performClick();
		XListView reviews = (XListView) host.findViewById(R.id.lvReviews);
		rows(10, reviews);
		assertEquals(1, ((ViewPager) host.findViewById(R.id.vpTab)).getCurrentItem());
		assertEquals(String.valueOf(all), text(host, R.id.tvAllReviews));
		loadMore(reviews);
		rows(Math.min(all, 20), reviews);
		// Pulling down reloads from the first page, so the list drops back to 10 rows.
		pullDown(reviews);
		rows(10, reviews);
	}

	@Test
	public void aPageOfTheHostsCommentsOrReviewsThatFailedComesOnTheNextTap() {
		// The same seeding as the previous test, so that both lists have a second page to fetch.
		if (reviewsOf("1009") < 11) addReviews("1009", 11);
		if (reviewsOf("1010") < 1) addReviews("1010", 1);
		int room = reviewsOf("1009"), all = room + reviewsOf("1008") + reviewsOf("1010");
		RoomDetailsActivity page = roomPage("1009", null, null);
		page.findViewById(R.id.room_host_layout).performClick();
		FdHomePageActivity host = open(FdHomePageActivity.class, shadowOf(page).getNextStartedActivity());
		XListView comments = (XListView) host.findViewById(R.id.lvComments);
		rows(10, comments);
		loadMoreAfterAFailure(comments, "room/comments", Math.min(room, 20));

		host.findViewById(R.id.llAllReview).performClick();
		XListView reviews = (XListView) host.findViewById(R.id.lvReviews);
		rows(10, reviews);
		loadMoreAfterAFailure(reviews, "host/reviews", Math.min(all, 20));
	}

	/** The favourite of a row relies on the browse area's favorite/update. */
	@Test
	public void theHostsOtherRoomsOpenAndARoomThereLeadsBackToTheHostPage() {
		// Room 1010 needs at least one review so that the final comment list has rows to wait for.
		if (reviewsOf("1010") < 1) addReviews("1010", 1);
		// Starting with 1010 not favoured makes the like tap add it, which the store check below
		// can see.
		favourite("1010", false);
		TestServer.login(GUEST);
		RoomDetailsActivity page = roomPage("1008", "2026-12-24", "2026-12-25");
		page.findViewById(R.id.host_image).performClick();
		FdHomePageActivity host = open(FdHomePageActivity.class, shadowOf(page).getNextStartedActivity());
		host.findViewById(R.id.llOtherRoom).performClick();
		IntentForResult others = shadowOf(host).getNextStartedActivityForResult();
		assertStarted(OtherRoomActivity.class, 66, others);
		OtherRoomActivity list = open(OtherRoomActivity.class, others.intent);
		XListView rooms = (XListView) list.findViewById(R.id.list_view);
		rows(3, rooms);

		// The row is read at adapter position 3, an index into the same adapter whose count
		// includes header views.
		View row = rooms.getAdapter().getView(3, null, rooms);
		assertEquals("外滩旁精致一居", ((TextView) row.findViewById(R.id.room_title)).getText().toString());
		row.findViewById(R.id.room_like).performClick();
		TestServer.await("the favourite", () -> store.favorites(GUEST).contains("1010"));
		// The row is rebuilt from the adapter so that its label reflects the updated count, which
		// must match the number of users in the store who favour 1010.
		TestServer.await("its count", () -> likes("1010").equals(((TextView) rooms.getAdapter().getView(3, null, rooms)
				.findViewById(R.id.room_like)).getText().toString()));

		rooms.performItemClick(row, 3, rooms.getAdapter().getItemId(3));
		IntentForResult details = shadowOf(list).getNextStartedActivityForResult();
		assertStarted(RoomDetailsActivity.class, 91, details);
		RoomDetailsActivity other = loaded(open(RoomDetailsActivity.class, details.intent));
		other.findViewById(R.id.room_host_layout).performClick();
		// A room page opened from the host's room list finishes with the room id as its result
		// instead of opening a second host page.
		assertTrue("back, not another host page", other.isFinishing());
		Intent back = shadowOf(other).getResultIntent();
		assertEquals("1010", back.getStringExtra("room_id"));
		// The result is passed back step by step: the list finishes with it, and the host page
		// then shows the comments of room 1010.
		shadowOf(list).receiveResult(details.intent, Activity.RESULT_OK, back);
		assertTrue(list.isFinishing());
		shadowOf(host).receiveResult(others.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		rows(reviewsOf("1010"), (XListView) host.findViewById(R.id.lvComments));
	}

	/** The like relies on the browse area's favorite/update. */
	@Test
	public void aSubjectShowsItsRoomsAndLoggedOutALikeWaitsForTheLogin() {
		favourite("1001", false);
		SubjectActivity subject = open(SubjectActivity.class,
				intent(SubjectActivity.class).putExtra("name", "住在海边").putExtra("specialid", "31"));
		TestServer.await("the subject", () -> text(subject, R.id.subject_count).equals("5特色客栈"));
		assertEquals("住在海边", text(subject, R.id.subject_title));
		ViewGroup.LayoutParams cover = subject.findViewById(R.id.subject_image).getLayoutParams();
		// Checks a 610:385 cover within rounding: the difference stays under 610 only when the
		// height is within one pixel of width × 385 / 610; for example, width 610 needs a height
		// of 385.
		assertTrue("610:385", Math.abs(cover.height * 610 - cover.width * 385) < 610);
		ListView list = (ListView) subject.findViewById(R.id.subject_list);
		assertEquals(5, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.subject_room_like).performClick();
		IntentForResult login = shadowOf(subject).getNextStartedActivityForResult();
		assertStarted(LoginActivity.class, 90, login);
		TestServer.login(GUEST);
		shadowOf(subject).receiveResult(login.intent, Activity.RESULT_OK, null);
		TestServer.await("the like", () -> store.favorites(GUEST).contains("1001"));
		TestServer.await("its count", () -> likes("1001").equals(((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.subject_room_like)).getText().toString()));

		// Tapping position 2 opens the room page for 1005.
		list.performItemClick(row, 2, 2);
		assertEquals("1005", shadowOf(subject).getNextStartedActivity().getStringExtra("i_id"));
	}

	@Test
	public void anExpiredLoginOnTheRoomPageAsksForANewOne() {
		Data.User user = TestServer.login("10001");
		// Starting a new session for the same user makes the token from the earlier login stale.
		store.newSession(user); // logged in elsewhere since
		RoomDetailsActivity page = roomPage("1003", "2026-12-24", "2026-12-25");
		assertEquals("the room still shows", "￥428/晚", text(page, R.id.night_price_text));
		TestServer.await("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "登录超时，请重新登录"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The timeout also clears the stored login flag before the user answers the dialog.
		assertFalse(BaseActivity.prefs.getBoolean("login", true));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertStarted(LoginActivity.class, 0, shadowOf(page).getNextStartedActivityForResult());
	}

	@Test
	public void aRoomRulesOrSubjectTheServerDoesNotHaveIsToldAndTheBookingWaits() {
		// Room 9999 is not in the store, so the page only shows the toast and never finishes
		// loading.
		RoomDetailsActivity page = roomPage(intent(RoomDetailsActivity.class).putExtra("i_id", "9999")).setup().get();
		toast("没有这个房源");
		page.findViewById(R.id.submit_btn).performClick();
		// Booking before the room has loaded only shows the loading toast and starts no activity.
		assertEquals("加载数据中", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		// The rules and subject screens report unknown ids with their own toasts, the subject
		// screen with a different message.
		open(RulesActivity.class, intent(RulesActivity.class).putExtra("room_id", "9999"));
		toast("没有这个房源");
		open(SubjectActivity.class, intent(SubjectActivity.class).putExtra("specialid", "99"));
		toast("没有这个专题");
	}
}
