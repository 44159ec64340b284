/*
 * Robolectric tests of MindActivity, the Me tab, and the screens it opens, driven against
 * TestServer's store and BaseActivity's shared preferences. Helpers build screens and drain the
 * server, click views and idle the main looper, fetch the newest alert dialog after a drain, and
 * toggle SwitchViews with raw touch events. A test logs in through TestServer.login before
 * building a fresh tab, because a tab built earlier keeps what it showed. Store fields and static
 * state a test changes, such as the version, the user's profile, ChatManager's pushes and
 * ShareSDK's test mode, are put back in finally blocks.
 */
package com.evrabex.ayy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.bean.PushBean;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import ayyserver.Data;

/** The "Me" tab and the screens it opens: user centre, profile, settings, about, feedback. */
public class MeTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Drains first so a dialog that follows a server reply is up before it is fetched; returns
	 * null if no dialog was shown.
	 */
	private static AlertDialog dialog() {
		TestServer.drain();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles the main looper so work the click handler posts runs before the test asserts.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Touches go straight to onTouchEvent; a down and an up at (10, 5) flip the switch, and 400 ms
	 * of looper time lets work it posts with a delay run.
	 */
	private static void tap(SwitchView view) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// obtain takes down time, event time, action, x, y and meta state.
			MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 5, 0);
			view.onTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Returns the controller rather than the activity so tests can pause and resume the tab.
	 */
	private static ActivityController<MindActivity> mind() {
		ActivityController<MindActivity> mind = Robolectric.buildActivity(MindActivity.class).setup();
		TestServer.drain();
		return mind;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent builds the activity with Robolectric's default intent.
		T screen = (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup().get();
		TestServer.drain();
		return screen;
	}

	private static void assertStarted(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void theMeTabShowsTheLoginOrTheUserAndItsLinks() {
		MindActivity out = mind().get();
		assertEquals(View.VISIBLE, out.findViewById(R.id.login_btn).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.name).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.info).getVisibility());
		click(out, R.id.login_btn);
		ShadowActivity.IntentForResult login = shadowOf(out).getNextStartedActivityForResult();
		assertStarted(LoginActivity.class, login.intent);
		// The login screen is started for a result with request code 10.
		assertEquals(10, login.requestCode);

		// A second tab is built because the first was created while logged out.
		TestServer.login("10001");
		MindActivity in = mind().get();
		assertEquals("小鱼", text(in, R.id.name));
		assertEquals(View.GONE, in.findViewById(R.id.login_btn).getVisibility());
		assertEquals(View.VISIBLE, in.findViewById(R.id.bind_btn).getVisibility());
		// links and screens are parallel arrays: the view at index i must start the screen at
		// index i, so both change together.
		int[] links = { R.id.rent_btn, R.id.bind_btn, R.id.favorite, R.id.appraise, R.id.home, R.id.feedback_btn,
				R.id.secondary_btn, R.id.about_btn };
		Class<?>[] screens = { RentMoneyActivity.class, BindOauthActivity.class, MyFavoriteActivity.class,
				MyAppraiseActivity.class, HomePageActivity.class, FeedbackActivity.class, SettingActivity.class,
				AboutActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(in, links[i]);
			assertStarted(screens[i], shadowOf(in).getNextStartedActivity());
		}
		// Opening home left a push type of 1 on the ChatManager singleton; it is set back to 0 so
		// later code does not see it.
		assertEquals("home opens on the orders", 1, ChatManager.getInstance().getPushType());
		ChatManager.getInstance().setPushType(0);

		// the notification switch: off, then on again
		SwitchView notification = (SwitchView) in.findViewById(R.id.notification_btn);
		// Each tap flips the switch and stores 0 for off or 1 for on; the getInt defaults are the
		// opposite values, so a missing key fails the check.
		tap(notification);
		assertEquals(0, BaseActivity.prefs.getInt("notification", 1));
		tap(notification);
		assertEquals(1, BaseActivity.prefs.getInt("notification", 0));
		assertTrue(notification.getSwitchStatus());

		// sharing the app
		ShareSDK.setTestShareSuccess(true);
		try {
			click(in, R.id.share_btn);
			// Picks the first entry of the share dialog's list.
			shadowOf(dialog()).clickOnItem(0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		} finally {
			ShareSDK.resetForTests();
		}
	}

	@Test
	public void theServiceCallDialsAndThenChecksForANewVersion() {
		// ver is raised only after the tab is built and restored in finally, so the check that
		// follows the call finds a newer version while the last check, after the restore, finds
		// none.
		Data.Version version = TestServer.get().store().version();
		int ver = version.ver;
		MindActivity mind = mind().get();
		try {
			click(mind, R.id.service_btn);
			AlertDialog call = dialog();
			assertEquals("联系客服: 400-000-0000", shadowOf(call).getMessage().toString());
			version.ver = ver + 1;
			call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent dial = shadowOf(mind).getNextStartedActivity();
			// The call intent uses ACTION_CALL with the number's digits and no dashes.
			assertEquals(Intent.ACTION_CALL, dial.getAction());
			assertEquals("tel:4000000000", dial.getDataString());

			// After the call the app checks for a version, and the update dialog shows the store's
			// ver2.
			AlertDialog update = dialog();
			assertEquals("最新版本：v" + version.ver2, ((TextView) update.findViewById(R.id.text_new_version)).getText());
		} finally {
			version.ver = ver;
		}
		// With ver restored, the same path ends in the already-latest toast.
		click(mind, R.id.service_btn);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.drain();
		assertTrue(ShadowToast.showedToast("已是最新版本"));
	}

	@Test
	public void theUsersPushesComeFromTheirOwnOrdersOnce() {
		// An order of user 10002 with status 2; the push for it must carry its id, that status and
		// its order number in the text.
		Data.Order order = new Data.Order();
		order.id = "me-1";
		order.orderNum = "ME0001";
		order.uid = "10002";
		order.roomId = "1001";
		order.startDate = "2026-07-01";
		order.endDate = "2026-07-03";
		order.guestName = "旅行的猫";
		order.guestPhone = "13912345678";
		order.roomCount = 1;
		order.guestCount = 2;
		order.status = 2;
		order.totalPrice = 736;
		TestServer.get().store().addOrder(order);
		// pushMessages is static, so it is emptied before the test, between the two users and in
		// finally.
		ChatManager.pushMessages.clear();
		try {
			TestServer.login("10002");
			MindActivity mind = mind().get();
			// Two rounds of the push check must still leave one message: the same order is pushed
			// once.
			for (int i = 0; i < 2; i++) {
				click(mind, R.id.speed_btn);
				TestServer.drain();
			}
			assertEquals(1, ChatManager.pushMessages.size());
			assertEquals("me-1", ChatManager.pushMessages.get(0).cid);
			assertEquals(2, ChatManager.pushMessages.get(0).status);
			assertEquals("订单ME0001房东已确认，请付款", ChatManager.pushMessages.get(0).str);

			ChatManager.pushMessages.clear();
			TestServer.login("10001");
			// User 10001's check must not receive the other user's order.
			click(mind().get(), R.id.speed_btn);
			TestServer.drain();
			for (PushBean push : ChatManager.pushMessages) {
				assertFalse("another user's order", push.cid.equals("me-1"));
			}
		} finally {
			ChatManager.pushMessages.clear();
		}
	}

	@Test
	public void theUserCentreChangesTheAvatarAndAnExpiredLoginAsksForANewOne() throws Exception {
		Data.User user = TestServer.login("10001");
		String avatar = user.avatar;
		// An 8x8 PNG written to a temp file is passed as the picked photo's path and deleted in
		// finally.
		File photo = File.createTempFile("avatar", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
		ActivityController<MindActivity> mind = mind();
		try {
			click(mind.get(), R.id.avatar);
			ShadowActivity.IntentForResult centre = shadowOf(mind.get()).getNextStartedActivityForResult();
			// The user centre opened from the avatar is built from the intent the tab started.
			UserSettingActivity settings = open(UserSettingActivity.class, centre.intent);
			click(settings, R.id.imgbtnavatar);
			ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
			assertStarted(SelectPicActivity.class, pick.intent);
			// Returns the path as the picker screen would; the upload changes the store user's
			// avatar, which await watches.
			shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().putExtra("photo_path", photo.getPath()));
			TestServer.await("the avatar saved", () -> !user.avatar.equals(avatar));
			TestServer.drain();
			// The head picture URL kept in preferences ends with the store's new avatar value.
			String url = BaseActivity.prefs.getString("headpic", "");
			assertTrue(url.endsWith(user.avatar));
			assertTrue(ShadowToast.showedToast("上传成功"));

			// Pause and resume make the tab reload the avatar; await polls until a bitmap is set.
			mind.pause().resume();
			ImageView shown = (ImageView) mind.get().findViewById(R.id.avatar);
			TestServer.await("the avatar shown", () -> shown.getDrawable() instanceof BitmapDrawable);

			// With zend changed to a value the server does not accept, the next upload logs the
			// user out and a dialog asks for a new login.
			BaseActivity.prefs.edit().putString("zend", "stale").commit();
			shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().putExtra("photo_path", photo.getPath()));
			TestServer.await("logged out", () -> !BaseActivity.prefs.getBoolean("login", true));
			assertEquals("登录超时，请重新登录", shadowOf(dialog()).getMessage().toString());
		} finally {
			user.avatar = avatar;
			photo.delete();
		}
	}

	@Test
	public void theUserCentreOpensProfileAndPasswordAndLogsOut() {
		TestServer.login("10001");
		ActivityController<MindActivity> mind = mind();
		click(mind.get(), R.id.avatar);
		ShadowActivity.IntentForResult centre = shadowOf(mind.get()).getNextStartedActivityForResult();
		// The user centre is started for a result with request code 11.
		assertEquals(11, centre.requestCode);
		UserSettingActivity settings = open(UserSettingActivity.class, centre.intent);

		click(settings, R.id.imgbtninfo);
		assertStarted(ModifiedDataActivity.class, shadowOf(settings).getNextStartedActivity());
		click(settings, R.id.imgbtnpwd);
		ShadowActivity.IntentForResult pwd = shadowOf(settings).getNextStartedActivityForResult();
		assertStarted(ChangePwdActivity.class, pwd.intent);
		// The password screen receives its title through the title extra.
		assertEquals("修改密码", pwd.intent.getStringExtra("title"));

		click(settings, R.id.btnexit);
		AlertDialog exit = dialog();
		assertEquals("确认退出吗？", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Logging out finishes the user centre with RESULT_OK; that result is passed back to the
		// tab, and pause and resume redraw it logged out.
		TestServer.await("the user centre closed", settings::isFinishing);
		assertEquals("注销成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(BaseActivity.prefs.getBoolean("login", true));
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

		shadowOf(mind.get()).receiveResult(centre.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		mind.pause().resume();
		assertEquals(View.VISIBLE, mind.get().findViewById(R.id.login_btn).getVisibility());
		assertEquals(View.GONE, mind.get().findViewById(R.id.name).getVisibility());
	}

	@Test
	public void theProfileIsSavedOnTheServerAndShownOnTheMeTab() {
		Data.User user = TestServer.login("10002");
		// The profile fields kept here are written back in finally, since the store user is
		// changed by saving.
		String[] before = { user.nickname, user.province, user.city };
		int gender = user.gender;
		try {
			ModifiedDataActivity edit = open(ModifiedDataActivity.class, null);
			EditText name = (EditText) edit.findViewById(R.id.input_name);
			assertEquals("旅行的猫", name.getText().toString());
			// With nothing changed, Back closes the screen at once.
			click(edit, R.id.title_back);
			assertTrue("unchanged, Back leaves at once", edit.isFinishing());

			edit = open(ModifiedDataActivity.class, null);
			name = (EditText) edit.findViewById(R.id.input_name);
			name.setText("");
			// An empty nickname is refused with a toast, as is picking a city before a province.
			click(edit, R.id.button_save);
			assertEquals("用户昵称不能为空！", ShadowToast.getTextOfLatestToast());
			click(edit, R.id.city);
			assertEquals("请先选择省份！", ShadowToast.getTextOfLatestToast());
			click(edit, R.id.province);
			shadowOf(dialog()).clickOnItem(10); // 浙江: no city of the server's
			TestServer.drain();
			assertEquals("暂无城市数据", ShadowToast.getTextOfLatestToast());

			click(edit, R.id.gender);
			// The gender dialog's negative button picks the value stored as 2, which is checked
			// after saving.
			dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			click(edit, R.id.province);
			shadowOf(dialog()).clickOnItem(14); // 山东
			TestServer.drain();
			click(edit, R.id.city);
			// Item 1 of 山东's city list, loaded from the server by the drain above, is 青岛.
			shadowOf(dialog()).clickOnItem(1);
			assertEquals("青岛", text(edit, R.id.city));
			name.setText("海鸥");
			// With changes made, Back asks before discarding them and the screen stays open.
			click(edit, R.id.title_back);
			assertEquals("放弃对资料的修改？", shadowOf(dialog()).getMessage().toString());
			assertFalse(edit.isFinishing());

			// Saving sends the profile to the server and finishes the screen; the store user then
			// holds the new values.
			click(edit, R.id.button_save);
			TestServer.await("saved", edit::isFinishing);
			assertEquals("海鸥", user.nickname);
			assertEquals("山东", user.province);
			assertEquals("青岛", user.city);
			assertEquals(2, user.gender);

			// A fresh tab shows the new name, and province and city joined by a dash.
			MindActivity mind = mind().get();
			assertEquals("海鸥", text(mind, R.id.name));
			assertEquals("山东-青岛", text(mind, R.id.address));
		} finally {
			user.nickname = before[0];
			user.province = before[1];
			user.city = before[2];
			user.gender = gender;
		}
	}

	@Test
	public void aNewProvinceOffersNoneOfTheLastOnesCities() {
		TestServer.login("10002");
		ModifiedDataActivity edit = open(ModifiedDataActivity.class, null);
		click(edit, R.id.province);
		shadowOf(dialog()).clickOnItem(14); // 山东
		TestServer.drain();
		click(edit, R.id.province);
		shadowOf(dialog()).clickOnItem(10); // 浙江, its list not yet in
		// 浙江 is picked without a drain, so the city list must not still be 山东's; the city click
		// toasts that there is no data.
		edit.findViewById(R.id.city).performClick();
		assertEquals("暂无城市数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSettingsSwitchesAreKeptAndTurnAgain() {
		// ids and keys are parallel arrays, and index 3 is the night switch.
		int[] ids = { R.id.sv_push, R.id.sv_sound, R.id.sv_vibrate, R.id.sv_night };
		String[] keys = { "notification", "sound", "vibrate", "night" };
		SettingActivity settings = open(SettingActivity.class, null);
		// Every switch is tapped once from its default; afterwards only night is on, so the first
		// three started on and night off.
		for (int id : ids) {
			tap((SwitchView) settings.findViewById(id));
		}
		SettingActivity again = open(SettingActivity.class, null);
		// The new screen is dark because night was switched on before it was created.
		assertEquals("night on: a screen opened after it is dark", 0xFF121212, page(again));
		for (int i = 0; i < ids.length; i++) {
			SwitchView view = (SwitchView) again.findViewById(ids[i]);
			boolean on = i == 3;
			assertEquals(keys[i], on, view.getSwitchStatus());
			tap(view);
			// The second tap turns the first three on again, storing 1, and night off, storing 0.
			assertEquals(keys[i], on ? 0 : 1, BaseActivity.prefs.getInt(keys[i], -1));
		}
		// After the second round night is off, so a screen opened now has the day colour again.
		assertEquals("night off: the day colours", 0xFFF2F2F2, page(open(SettingActivity.class, null)));
	}

	/** The colour of a screen's page, under its title bar. */
	private static int page(Activity a) {
		// Reads the background of base_content's first child, the page under the title bar; a
		// background that is not a ColorDrawable fails the cast.
		return ((ColorDrawable) ((ViewGroup) a.findViewById(R.id.base_content)).getChildAt(0).getBackground()).getColor();
	}

	@Test
	public void aboutShowsItsTextAndFeedbackIsKeptByTheServer() {
		AboutActivity about = open(AboutActivity.class, null);
		assertTrue(text(about, R.id.content_text).startsWith("ayy 1.0"));

		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		// Submit checks the content first and then the contact, each with its own toast, and sends
		// only when both are filled.
		click(feedback, R.id.btn_submit);
		assertEquals("您不会一点意见建议都没有吧？", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_content)).setText("希望能按价格排序");
		click(feedback, R.id.btn_submit);
		assertEquals("求您留下联系方式吧！", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_contact)).setText("13800138000");
		click(feedback, R.id.btn_submit);
		TestServer.await("sent", feedback::isFinishing);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		// The newest stored feedback is the one this submit sent.
		Data.Feedback kept = TestServer.get().store().feedbacks().get(TestServer.get().store().feedbacks().size() - 1);
		assertEquals("希望能按价格排序", kept.content);
		assertEquals("13800138000", kept.contact);
	}
}
