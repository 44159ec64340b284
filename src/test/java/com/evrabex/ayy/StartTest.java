/*
 * Drives the launch flow under Robolectric: the splash screen's timed hand-off to the guide or the
 * home page, the guide's pager and indicator dots, and the home page's bottom tabs with their
 * login gate and double-Back exit. The tests seed the "muniaoSp" preferences before building a
 * screen. "isFirstIn" chooses where the splash goes, and "login" decides whether a tab opens at
 * once or first starts LoginActivity for a result. Each outcome is read through shadows: the next
 * started activity or service, the drawable resource an image was created from, and the toast
 * count.
 */
package com.evrabex.ayy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The start: the splash, the guide and the home page's tabs. */
public class StartTest extends AppTest {

	/**
	 * Handle on the "muniaoSp" preferences; a value written here before a screen is built changes
	 * which path that screen takes.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Fetched again for each test; the tests write with commit(), which is synchronous, so the
		// value is stored before the activity under test reads it.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("muniaoSp", Activity.MODE_PRIVATE);
	}

	/**
	 * Busy-waits up to five seconds of wall-clock time, idling the main looper on each turn so
	 * work posted from other threads can run; returns null if no activity was started in that
	 * time.
	 */
	private static Intent nextStarted(Activity activity) {
		Intent next = null;
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * Builds the splash through create, start and resume, with its delay in the "time" extra; with
	 * 1500, nothing has started 100 ms in, and the hand-off follows within nextStarted's five
	 * seconds.
	 */
	private static SplashActivity splash(int time) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("time", time);
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/**
	 * Reads back the resource id the shown drawable was created from, so tab and dot states
	 * compare directly with R.drawable constants.
	 */
	private static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theSplashOpensTheGuideOnTheFirstRunAfterItsTime() throws Exception {
		SplashActivity splash = splash(1500);
		// A real 100 ms sleep and one idle are well under the 1500 ms delay, so no activity may
		// have started yet.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("not before its time", shadowOf(splash).getNextStartedActivity());

		// No "isFirstIn" was written, so the read falls back to its default and the splash treats
		// this as a first run; the target is the guide.
		Intent next = nextStarted(splash);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// The splash must also finish itself when it hands off.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theSplashOpensTheHomePageOnLaterRunsAndSwallowsBack() {
		// Marks a later run, so the home page replaces the guide as the target.
		prefs.edit().putBoolean("isFirstIn", false).commit();
		SplashActivity splash = splash(1000);
		// Back is consumed (true) but does not finish the splash, so the timed hand-off still
		// happens afterwards.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.isFinishing());

		assertEquals(HomePageActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void aLoggedInStartRunsTheChatService() {
		prefs.edit().putBoolean("login", true).commit();
		// A 60-second delay keeps the splash from moving on, so only its start-up work runs; for a
		// logged-in user that work starts MQCountService.
		splash(60000);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MQCountService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void theGuideShowsFourPagesWithDotsAndItsLastPageEntersTheHomePage() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Building the guide clears "isFirstIn" (the default true would show here otherwise), so
		// the next launch skips the guide.
		assertFalse(prefs.getBoolean("isFirstIn", true));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.page_indicators);
		assertEquals(4, pager.getAdapter().getCount());
		// One dot per page; dot 0 starts as page_ready for the first page.
		assertEquals(R.drawable.page_ready, imageOf((ImageView) dots.getChildAt(0)));

		pager.setCurrentItem(3, false);
		// onPageSelected is called directly so the dot update runs whatever the pager dispatches;
		// the ready image moves from dot 0 to dot 3.
		guide.onPageSelected(3);
		assertEquals(R.drawable.page_ready, imageOf((ImageView) dots.getChildAt(3)));
		assertEquals(R.drawable.page_unready, imageOf((ImageView) dots.getChildAt(0)));

		// rl_guide_enter starts the home page and finishes the guide.
		guide.findViewById(R.id.rl_guide_enter).performClick();
		assertEquals(HomePageActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void loggedOutTheOrderTabAsksForALoginAndOpensOnlyAfterIt() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ImageButton main = (ImageButton) home.findViewById(R.id.tabMain);
		ImageButton order = (ImageButton) home.findViewById(R.id.tabOrder);
		// Logged out by default; the main tab starts selected, shown by its selected drawable
		// bottom_tab_homes.
		assertEquals(R.drawable.bottom_tab_homes, imageOf(main));

		order.performClick();
		// Logged out, the order tab does not switch; it starts LoginActivity for a result with
		// request code 0, and the message tab below uses 1, so the result says which tab to open.
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(0, login.requestCode);
		assertEquals("no tab before the login", R.drawable.bottom_tab_homes, imageOf(main));

		// RESULT_OK for request 0 opens the order tab: its icon turns to the selected variant and
		// the main tab's to the unselected one.
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(R.drawable.bottom_tab_orders, imageOf(order));
		assertEquals(R.drawable.bottom_tab_home, imageOf(main));

		home.findViewById(R.id.tabMessage).performClick();
		login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1, login.requestCode);
		// A cancelled login for request 1 falls back to the main tab and clears the order tab's
		// selection.
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals("a cancelled login returns to the main tab", R.drawable.bottom_tab_homes, imageOf(main));
		assertEquals(R.drawable.bottom_tab_order, imageOf(order));
	}

	@Test
	public void loggedInTheTabsOpenAtOnce() {
		BaseActivity.prefs.edit().putBoolean("login", true).commit();
		// the home page binds the chat service while logged in
		MQCountService service = Robolectric.buildService(MQCountService.class).create().get();
		// Gives Robolectric a binder to hand over when the home page binds MQCountService; without
		// it the bind has nothing to connect to.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MQCountService.class), service.onBind(null));
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ImageButton mind = (ImageButton) home.findViewById(R.id.tabMind);
		home.findViewById(R.id.tabOrder).performClick();
		// Logged in, no login is requested; the order tab opens directly.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(R.drawable.bottom_tab_orders, imageOf((ImageButton) home.findViewById(R.id.tabOrder)));
		mind.performClick();
		// Selecting another tab resets the previous one, so only one tab shows its selected
		// drawable.
		assertEquals(R.drawable.bottom_tab_minds, imageOf(mind));
		assertEquals(R.drawable.bottom_tab_order, imageOf((ImageButton) home.findViewById(R.id.tabOrder)));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The toast count runs across tests, so the baseline is read before the first press.
		int toasts = ShadowToast.shownToastCount();
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(home.isFinishing());
		assertEquals("the first Back only tells", toasts + 1, ShadowToast.shownToastCount());
		// Both presses happen almost at once here, well within two seconds, so the second one
		// finishes the activity.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(home.isFinishing());
	}
}
