/*
 * Robolectric tests that drive the sign-in screens against TestServer's store. They type into
 * fields, click, and wait for a toast or a finishing screen. They then compare the preferences the
 * app saved with the store's users. Screens started for a result are built from the intent the
 * previous screen started, and that result is handed back with receiveResult so the first screen
 * can be checked too. Tests change store users directly, for example their open ids or password.
 */
package com.evrabex.ayy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ayyserver.Data;
import ayyserver.Store;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** Sign-in: password, SMS code, QQ / Weibo / WeChat, linking identities, password change, phone check. */
public class AccountsTest extends AppTest {

	/**
	 * The store is used to read issued SMS codes, to read users, and to edit their links directly.
	 */
	private final Store store = TestServer.get().store();
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// BaseActivity's static preferences, where the screens write the login.
		prefs = BaseActivity.prefs;
	}

	@After
	public void forgetSignIns() {
		// Clears ShareSDK's test accounts and any queued WeChat reply, so one test's sign-in does
		// not reach the next.
		ShareSDK.resetForTests();
		WXApiStandIn.clearQueued();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume before returning it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void awaitToast(String text) {
		// Replies arrive after the click, so the test polls for the toast instead of asserting it
		// at once.
		TestServer.await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static IntentForResult awaitStarted(Activity a) {
		// Peeking first keeps the await from consuming the started intent, which get then takes.
		TestServer.await("the next screen", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static void awaitResultOk(Activity a) {
		// Waits for finish() and then checks that the result code is RESULT_OK.
		TestServer.await("the screen's end", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** Sends the SMS code to mobile from the screen, and types the code the server issued. */
	private String smsCode(Activity a, int phone, int send, int code, String mobile) {
		type(a, phone, mobile);
		a.findViewById(send).performClick();
		awaitToast("验证码已发送");
		// The code is read from the store rather than from an SMS; it is returned so a test can
		// append a digit to make a wrong one.
		String sms = store.smsCode(mobile);
		type(a, code, sms);
		return sms;
	}

	private void assertLoggedIn(String uid) {
		// A login matches the server when the uid, zend and uzend match the store's user and the
		// login flag is set.
		assertEquals(uid, prefs.getString("uid", ""));
		assertEquals("the server's session", store.user(uid).zend, prefs.getString("zend", ""));
		assertEquals(store.user(uid).uzend, prefs.getString("uzend", ""));
		assertTrue(prefs.getBoolean("login", false));
	}

	@Test
	public void aKnownAccountLogsInWithItsPassword() {
		LoginActivity login = login();
		type(login, R.id.login_phone_edit, "13800138000");
		type(login, R.id.login_pwd_edit, "123456");
		login.findViewById(R.id.login_button).performClick();

		awaitResultOk(login);
		assertLoggedIn("10001");
		assertEquals("1", prefs.getString("utype", ""));
		assertEquals(store.user("10001").urnd, prefs.getString("urnd", ""));
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordLoginRefusesEmptyFieldsAndWrongPasswordsAndSignsThePushTokenOn() {
		LoginActivity login = login();
		// An empty phone and then an empty password are refused locally: the toasts are there
		// right after the click with no await.
		login.findViewById(R.id.login_button).performClick();
		assertEquals(login.getString(R.string.Input_User_Name), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone_edit, "13800138000");
		login.findViewById(R.id.login_button).performClick();
		assertEquals(login.getString(R.string.Input_Password), ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_pwd_edit, "654321");
		login.findViewById(R.id.login_button).performClick();
		awaitToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(prefs.getBoolean("login", false));

		// a device with a push token signs it on for the user before the screen closes
		prefs.edit().putString("token", "device-token-1").commit();
		type(login, R.id.login_pwd_edit, "123456");
		login.findViewById(R.id.login_button).performClick();
		awaitResultOk(login);
		assertEquals("device-token-1", store.user("10001").pushToken);
	}

	@Test
	public void aNewNumberLogsInWithItsSmsCode() {
		LoginActivity login = login();
		login.findViewById(R.id.login_phone_login).performClick();
		IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		// The test builds the SMS screen from the intent LoginActivity started with request code
		// 45.
		assertEquals(45, next.requestCode);
		PhoneLoginActivity phone = start(PhoneLoginActivity.class, next.intent);

		String mobile = "13700001111";
		smsCode(phone, R.id.phoneEdit, R.id.sendCodeButton, R.id.passwordEdit, mobile);
		assertFalse("the send button counts down", phone.findViewById(R.id.sendCodeButton).isEnabled());
		phone.findViewById(R.id.loginButton).performClick();

		awaitResultOk(phone);
		Data.User user = store.userByMobile(mobile);
		assertLoggedIn(user.uid);
		assertEquals(mobile, prefs.getString("mobile", ""));
		// Handing the SMS screen's OK back to the login screen makes it finish with OK as well.
		shadowOf(login).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void smsLoginTakesElevenDigitsAndTheRightCodeAndBindsOnlyAFreeIdentity() {
		// Type 1 with QQ extras opens the SMS screen to bind that identity, which user 10001
		// already holds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class).putExtra("type", 1)
				.putExtra("openid", "qq-taken").putExtra("access_token", "t").putExtra("expires_in", "7200")
				.putExtra("channel", "qq");
		store.user("10001").openIds.put("qq", "qq-taken");
		PhoneLoginActivity phone = start(PhoneLoginActivity.class, intent);
		// A ten-digit number is refused before sending, so the store has no code for it.
		type(phone, R.id.phoneEdit, "1391234567");
		phone.findViewById(R.id.sendCodeButton).performClick();
		assertEquals("请输入合法手机号码！", ShadowToast.getTextOfLatestToast());
		assertNull(store.smsCode("1391234567"));

		String sms = smsCode(phone, R.id.phoneEdit, R.id.sendCodeButton, R.id.passwordEdit, "13912345678");
		type(phone, R.id.passwordEdit, sms + "9");
		phone.findViewById(R.id.loginButton).performClick();
		awaitToast("验证码错误或已失效");
		assertFalse(phone.isFinishing());

		// the right code logs in (and signs the device's token on), but the QQ identity belongs to
		// another account: signed out again
		prefs.edit().putString("token", "device-token-2").commit();
		type(phone, R.id.passwordEdit, sms);
		phone.findViewById(R.id.loginButton).performClick();
		awaitToast("登录失败，该帐号已绑定其他用户");
		assertFalse(prefs.getBoolean("login", false));
		assertFalse(store.user("10002").openIds.containsValue("qq-taken"));
		// The 13912345678 account is user 10002, which gets no QQ id, yet its push token was
		// already signed on before the sign-out.
		assertEquals("device-token-2", store.user("10002").pushToken);
	}

	@Test
	public void aLinkedQqIdentitySignsIn() {
		// Linking the id in the store and having ShareSDK's QQ sign-in return it lets the login
		// finish with no further screen.
		store.user("10002").openIds.put("qq", "qq-10002");
		ShareSDK.setTestAccount(QQ.NAME, "qq-10002", "qq-token", "猫");
		LoginActivity login = login();
		login.findViewById(R.id.login_qq).performClick();

		awaitResultOk(login);
		assertLoggedIn("10002");
	}

	@Test
	public void aWeChatSignInComesBackThroughWXEntryAndLogsIn() {
		store.user("10001").openIds.put("weixin", "wx-10001");
		ShareSDK.setTestAccount(Wechat.NAME, "wx-10001", "wx-token", "小鱼");
		LoginActivity first = login();
		first.findViewById(R.id.login_wechat).performClick();
		awaitToast(first.getString(R.string.success_authorizing));

		// WeChat's reply is built with errCode 0 and a code the store exchanges for wx-10001, then
		// queued to be handled when WXEntryActivity starts.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = store.issueWeChatCode("wx-10001");
		WXApiStandIn.deliverOnNextHandle(resp);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Both the first login screen and the entry screen finish, and the entry starts a new
		// LoginActivity that completes the login.
		assertTrue(first.isFinishing());
		assertTrue(entry.isFinishing());
		LoginActivity second = start(LoginActivity.class, shadowOf(entry).getNextStartedActivity());

		awaitResultOk(second);
		assertLoggedIn("10001");
	}

	@Test
	public void anUnknownWeiboIdentityIsBoundToTheAccountThatLogsInOnBindLogin() {
		ShareSDK.setTestAccount(SinaWeibo.NAME, "wb-new", "wb-token", "鱼");
		LoginActivity login = login();
		login.findViewById(R.id.login_weibo).performClick();
		IntentForResult next = awaitStarted(login);
		assertEquals(BindLoginActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("weibo", next.intent.getStringExtra("channel"));

		BindLoginActivity bind = start(BindLoginActivity.class, next.intent);
		bind.findViewById(R.id.loginBtn).performClick();
		// An empty account is refused with a toast before any request is made.
		assertEquals(bind.getString(R.string.tip_account_empty), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.edittext_username, "13800138000");
		type(bind, R.id.edittext_pwd, "123456");
		bind.findViewById(R.id.loginBtn).performClick();

		awaitResultOk(bind);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Logging in on the bind screen links wb-new to 10001 and leaves the app logged in as that
		// user.
		assertEquals("wb-new", store.user("10001").openIds.get("weibo"));
		assertLoggedIn("10001");
		shadowOf(login).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	private static void confirm(Activity a, int row) {
		a.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Button) dialog.getWindow().findViewById(R.id.bind_confirm_button)).performClick();
	}

	@Test
	public void linkedAccountsShowTheServersBindingsAndBindAndUnbindThem() {
		Data.User user = TestServer.login("10002");
		// Leaves 10002 linked to QQ only, so the screen should show QQ as linked and Weibo as not.
		user.openIds.clear();
		user.openIds.put("qq", "qq-old");
		BindOauthActivity screen = start(BindOauthActivity.class, new Intent());
		TestServer.await("the bindings", () -> text(screen, R.id.qq_status).equals("已绑定"));
		assertEquals("未绑定", text(screen, R.id.weibo_status));

		ShareSDK.setTestAccount(SinaWeibo.NAME, "wb-10002", "wb-token", "猫");
		// Confirming on an unlinked row links it with the ShareSDK test account; confirming on a
		// linked row, QQ below, unlinks it.
		confirm(screen, R.id.weibo_layout);
		TestServer.await("the new binding", () -> text(screen, R.id.weibo_status).equals("已绑定"));
		assertEquals("wb-10002", user.openIds.get("weibo"));

		confirm(screen, R.id.qq_layout);
		TestServer.await("the unbinding", () -> text(screen, R.id.qq_status).equals("未绑定"));
		assertNull(user.openIds.get("qq"));
	}

	@Test
	public void aWeChatCodeLinksWeChatOnceThoughTheScreenResumesAgain() throws InterruptedException {
		Data.User user = TestServer.login("10002");
		user.openIds.remove("weixin");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindOauthActivity.class)
				.putExtra("WeChatCode", store.issueWeChatCode("wx-10002"));
		ActivityController<BindOauthActivity> screen = Robolectric.buildActivity(BindOauthActivity.class, intent).setup();
		TestServer.await("the WeChat binding", () -> text(screen.get(), R.id.weixin_status).equals("已绑定"));
		assertEquals("wx-10002", user.openIds.get("weixin"));

		// back from another app: the used code is not exchanged again
		screen.pause().resume();
		// Joining the threads named WebClient and draining the server makes sure any request the
		// resume started has ended before the toast is checked.
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("WebClient")) t.join();
		TestServer.drain();
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkedAccountsOfAnExpiredLoginSayLoginAgain() {
		TestServer.login("10002");
		// A session value the server does not hold makes the screen's request fail as expired.
		prefs.edit().putString("zend", "stale").commit();
		start(BindOauthActivity.class, new Intent());
		awaitToast("登录已过期，请重新登录");
	}

	@Test
	public void aNewPasswordSetWithAnSmsCodeReplacesTheOldOne() {
		Data.User user = store.user("10002");
		// The finally block restores 10002's password, so later tests that use the store find the
		// old one.
		try {
			LoginActivity login = login();
			login.findViewById(R.id.login_forget_pwd).performClick();
			ChangePwdActivity change = start(ChangePwdActivity.class, shadowOf(login).getNextStartedActivity());
			assertEquals("找回密码", text(change, R.id.title_text));
			String sms = smsCode(change, R.id.phone, R.id.send_button, R.id.code, "13912345678");
			type(change, R.id.new_pwd, "new888");
			type(change, R.id.confirm_pwd, "new889");
			change.findViewById(R.id.reset_button).performClick();
			// A mismatched confirmation is refused locally, before the code is checked.
			assertEquals(change.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
			type(change, R.id.confirm_pwd, "new888");
			type(change, R.id.code, sms + "9");
			change.findViewById(R.id.reset_button).performClick();
			awaitToast("验证码错误或已失效");
			// A wrong code leaves the stored password unchanged.
			assertEquals("abc888", user.password);

			type(change, R.id.code, sms);
			change.findViewById(R.id.reset_button).performClick();
			awaitResultOk(change);
			// The screen reports the change with change=true in its result.
			assertTrue(shadowOf(change).getResultIntent().getBooleanExtra("change", false));

			// Back on the first login screen, the old password now fails and the new one logs in.
			type(login, R.id.login_phone_edit, "13912345678");
			type(login, R.id.login_pwd_edit, "abc888");
			login.findViewById(R.id.login_button).performClick();
			awaitToast("手机号或密码错误");
			type(login, R.id.login_pwd_edit, "new888");
			login.findViewById(R.id.login_button).performClick();
			awaitResultOk(login);
		} finally {
			user.password = "abc888";
		}
	}

	@Test
	public void aSignInTheServerCannotRegisterGoesOnToVerifyAPhoneNumber() {
		// A QQ sign-in with an empty token sends the login screen on to VerifyPhoneActivity.
		ShareSDK.setTestAccount(QQ.NAME, "qq-no-token", "", "鱼");
		LoginActivity login = login();
		login.findViewById(R.id.login_qq).performClick();
		IntentForResult next = awaitStarted(login);
		assertEquals(VerifyPhoneActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("授权信息不完整，请验证手机号码登录", ShadowToast.getTextOfLatestToast());

		VerifyPhoneActivity verify = start(VerifyPhoneActivity.class, next.intent);
		String mobile = "13600002222";
		smsCode(verify, R.id.phone, R.id.btnsend, R.id.code, mobile);
		verify.findViewById(R.id.btnsubmit).performClick();

		awaitResultOk(verify);
		// The verify screen returns the number as phoneNub and leaves the app logged in as the
		// user the server created for it; that intent is then fed back to the login screen.
		assertEquals(mobile, shadowOf(verify).getResultIntent().getStringExtra("phoneNub"));
		assertLoggedIn(store.userByMobile(mobile).uid);
		shadowOf(login).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
