/*
 * Exercises the chat end to end: MQCountService connects to the ChatServer attached to the shared
 * test server, incoming messages and order pushes land in ChatManager's static lists, and the
 * screens, badge and notifications reflect them. Host clients connect to the same chat server over
 * plain WebSocket and play the other party. The helpers fake the device state the app checks:
 * running services and bind targets, the top task, and connectivity broadcasts.
 * MQCountService.socket, its connected flag and ChatManager's lists are static, so closeChat
 * resets them after every test. TestServer.await and drain let replies reach the main looper
 * before anything is asserted.
 */
package com.evrabex.ayy.ayychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.ayy.AppTest;
import com.evrabex.ayy.HomePageActivity;
import com.evrabex.ayy.OrderDetailsActivity;
import com.evrabex.ayy.R;
import com.evrabex.ayy.RoomDetailsActivity;
import com.evrabex.ayy.SplashActivity;
import com.evrabex.ayy.SystemMessageActvity;
import com.evrabex.ayy.TestServer;
import com.evrabex.ayy.UserSettingActivity;
import com.evrabex.ayy.base.BaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ayyserver.ApiServer;
import ayyserver.ChatServer;
import ayyserver.Data;

/** The chat: the service, the chat with a host, the unread badge, the order pushes and the push token. */
public class ChatTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The server side of the chat; isOnline, drop and push observe and drive the app's connection
	 * from the server end.
	 */
	private final ChatServer chat = ChatServer.of(TestServer.get());
	/**
	 * Each Host adds itself here on creation so closeChat can disconnect all of them.
	 */
	private final List<Host> hosts = new ArrayList<Host>();

	/** A host's side of the chat: a plain client logged in by the host's id. */
	private class Host extends WebSocketClient {
		/**
		 * Every frame the server sends this host, parsed as JSON; tests poll it with a timeout to
		 * see what the app sent.
		 */
		final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<JsonObject>();

		Host(String id) throws Exception {
			super(new URI(chat.address()));
			hosts.add(this);
			// Fails unless the socket opens within five seconds; the login frame can only be sent
			// on an open connection.
			assertTrue(connectBlocking(5, TimeUnit.SECONDS));
			send("{\"type\":\"login\",\"Customer_uid\":\"" + id + "\"}");
			// Blocks until the server has registered the id, so no message is addressed to this
			// host before it is online.
			TestServer.await("the host online", () -> chat.isOnline(id));
		}

		/** Says something to a user, and waits until the server has it. */
		void say(String to, String body) {
			// Counts the stored chats first; the wait below ends once the count grows, so the
			// message is stored even when its recipient is offline.
			int kept = TestServer.get().store().chats().size();
			JsonObject frame = new JsonObject();
			frame.addProperty("type", "message");
			frame.addProperty("to", to);
			frame.addProperty("body", body);
			send(frame.toString());
			TestServer.await("the message kept", () -> TestServer.get().store().chats().size() > kept);
		}

		@Override
		public void onMessage(String s) {
			frames.add(JsonParser.parseString(s).getAsJsonObject());
		}

		/**
		 * Required by WebSocketClient; a host only needs the incoming frames.
		 */
		@Override
		public void onOpen(ServerHandshake h) {
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception e) {
		}
	}

	@After
	public void closeChat() throws Exception {
		// The socket and its flag are static and outlive the test, so they are closed and cleared
		// here before the next test starts the service again.
		if (MQCountService.socket != null) {
			MQCountService.socket.closeBlocking();
		}
		MQCountService.socket = null;
		MQCountService.connected = false;
		for (Host host : hosts) {
			host.closeBlocking();
		}
		// Clears the static lists and resets the push type so counts and indexes in the next test
		// start from zero.
		ChatManager.chatList.clear();
		ChatManager.pushMessages.clear();
		ChatManager.getInstance().setPushType(0);
	}

	private static void later(int seconds) {
		// Advances the main looper's clock by the given seconds and runs what falls due, without
		// real waiting; this lets delayed work posted by the app run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Starts the chat service as the splash does for a logged-in user, and waits until it is online. */
	private ServiceController<MQCountService> goOnline(String uid) {
		TestServer.login(uid);
		// startCommand(0, 1) passes flags 0 and start id 1, as a first system start would.
		ServiceController<MQCountService> service = Robolectric.buildService(MQCountService.class).create().startCommand(0, 1);
		// One second of looper time lets delayed start-up work run before the test waits for the
		// server to see the user online.
		later(1);
		TestServer.await("the chat online", () -> chat.isOnline(uid));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MQCountService.class);
		// Lists the service as running in ActivityManager; the send test below empties this list
		// to change how the app answers.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
		// Any later bindService for this component gets this running service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(running.service, service.get().onBind(null));
		return service;
	}

	/** The app's screen on top of the device, or (null) another app's. */
	private void onTop(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// null puts a launcher component from another package on top, so the app is in the
		// background; otherwise the given screen of this app is on top.
		task.topActivity = screen == null ? new ComponentName("com.android.launcher", "Launcher") : new ComponentName(app, screen);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
	}

	private void network(boolean up) {
		// Sets the active network to connected or disconnected Wi-Fi, then broadcasts
		// CONNECTIVITY_ACTION so the app's receivers see the change.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void theServiceGoesOnlineGetsWhatCameMeanwhileAndComesBackWithTheNetwork() throws Exception {
		// The message is stored while the user is offline; going online must fetch it.
		new Host("202").say("10002", "房间今天已打扫好");
		ServiceController<MQCountService> service = goOnline("10002");
		assertEquals("房间今天已打扫好", ChatManager.chatList.get(0).body);

		network(false);
		chat.drop("10002");
		TestServer.await("the connection lost", () -> !MQCountService.connected);
		// The network is down and the server dropped the socket; six seconds of looper time pass,
		// and the service must not be back online.
		later(6);
		TestServer.drain();
		assertFalse(chat.isOnline("10002"));

		network(true);
		later(1);
		TestServer.await("the chat online again", () -> chat.isOnline("10002"));
		// Reconnecting must not fetch the earlier message again, so the list still holds exactly
		// one entry.
		assertEquals("what came meanwhile comes once", 1, ChatManager.chatList.size());

		service.destroy();
		TestServer.await("the chat offline after the service stops", () -> !chat.isOnline("10002"));
		// After the service is destroyed, ten more seconds pass with no reconnect.
		later(10);
		TestServer.drain();
		assertFalse(chat.isOnline("10002"));
	}

	@Test
	public void aChatWithAHostShowsTheHistorySendsAndShowsTheRepliesAndRoomCards() throws Exception {
		// Host 201 and room 1001 are read from the server's store, so the test's ids and titles
		// match what the server serves.
		Data.Host owner = TestServer.get().store().host("201");
		Data.Room room = TestServer.get().store().room("1001");
		Host host = new Host("201");
		host.say("10001", "欢迎入住");
		goOnline("10001");
		// Puts the chat screen on top, as when the user has it open.
		onTop(MQHireWeiXinActivity.class);
		// to_id is the host whose history the screen loads; the other extras are set as the screen
		// reads them.
		Intent intent = new Intent(app, MQHireWeiXinActivity.class).putExtra("to_id", owner.id).putExtra("to_nick", owner.name)
				.putExtra("to_url", "").putExtra("my_url", "").putExtra("newnum", "0").putExtra("type", 1);
		MQHireWeiXinActivity screen = Robolectric.buildActivity(MQHireWeiXinActivity.class, intent).setup().get();
		// The history arrives asynchronously; one entry, the host's greeting, is expected, and
		// getMsgType true marks it as received.
		TestServer.await("the history", () -> screen.adapter.getCount() == 1);
		assertEquals("欢迎入住", screen.adapter.getItem(0).getContents());
		assertTrue("received", screen.adapter.getItem(0).getMsgType());

		screen.findViewById(R.id.sendbutton).performClick();
		// An empty input is not sent; a toast is shown instead.
		assertEquals("您好像没有说哦！", ShadowToast.getTextOfLatestToast());
		shadowOf(screen).setCurrentFocus(screen.inputEdit);
		screen.inputEdit.setText("还有空房吗");
		screen.findViewById(R.id.sendbutton).performClick();
		// The sent line shows at index 1 at once; the host then gets it inside a "messages" array,
		// with "from" set to the user's id.
		assertEquals("还有空房吗", screen.adapter.getItem(1).getContents());
		JsonObject got = host.frames.poll(10, TimeUnit.SECONDS);
		assertEquals("还有空房吗", got.getAsJsonArray("messages").get(0).getAsJsonObject().get("body").getAsString());
		assertEquals("10001", got.getAsJsonArray("messages").get(0).getAsJsonObject().get("from").getAsString());

		// A room card is body text in the form [roomid=… image=…]title[/roomid]; the screen turns
		// it into a recommendation with the room's title.
		host.say("10001", "[roomid=1001 image=" + TestServer.get().fileUrl(room.photos.get(0)) + "]" + room.title + "[/roomid]");
		// Three items: the history, the user's line and the card.
		TestServer.await("the host's reply", () -> screen.adapter.getCount() == 3);
		assertTrue(screen.adapter.getItem(2).isRecommend());
		assertEquals(View.VISIBLE, screen.recommendLayout.getVisibility());
		assertEquals(room.title, screen.roomNameView.getText().toString());
		screen.recommendLayout.performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(RoomDetailsActivity.class.getName(), opened.getComponent().getClassName());
		// Tapping the card opens RoomDetailsActivity with i_id set to the card's room id.
		assertEquals("1001", opened.getStringExtra("i_id"));
	}

	@Test
	public void aMessageThatDoesNotGoOutStaysInTheInputAndIsNotListed() throws Exception {
		Data.Host owner = TestServer.get().store().host("201");
		goOnline("10001");
		Intent intent = new Intent(app, MQHireWeiXinActivity.class).putExtra("to_id", owner.id).putExtra("to_nick", owner.name)
				.putExtra("to_url", "").putExtra("my_url", "").putExtra("newnum", "0").putExtra("type", 1);
		MQHireWeiXinActivity screen = Robolectric.buildActivity(MQHireWeiXinActivity.class, intent).setup().get();
		shadowOf(screen).setCurrentFocus(screen.inputEdit);
		// The socket is closed under the screen. The first send, with the service still listed as
		// running, gets a send-failure toast; the second, after the list is emptied, gets an
		// initialising toast.
		MQCountService.socket.closeBlocking();
		for (String told : new String[] { "发送失败，请稍后再试", "初始化中，请稍后" }) {
			screen.inputEdit.setText("明天能早点入住吗");
			screen.findViewById(R.id.sendbutton).performClick();
			assertEquals(told, ShadowToast.getTextOfLatestToast());
			// In both cases the text stays in the input and no list entry holds it.
			assertEquals("明天能早点入住吗", screen.inputEdit.getText().toString());
			for (int i = 0; i < screen.adapter.getCount(); i++) {
				assertFalse("明天能早点入住吗".equals(screen.adapter.getItem(i).getContents()));
			}
			// next: the service no longer runs
			shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of());
		}
	}

	@Test
	public void aMessageForAClosedChatRaisesTheBadgeOrInTheBackgroundANotification() throws Exception {
		Host host = new Host("203");
		ServiceController<MQCountService> service = goOnline("10001");
		// The home page is on top and no chat with host 203 is open, so the message raises the
		// unread badge to 1.
		onTop(HomePageActivity.class);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		TextView badge = (TextView) home.findViewById(R.id.unreadMessagesNumberOnTheWall);
		host.say("10001", "明天几点到？");
		TestServer.await("the badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		onTop(null);
		// With another app on top, the next message posts a notification; sound 0 and vibrate 1
		// select vibration only, checked on the notification's defaults and on its channel.
		BaseActivity.prefs.edit().putInt("sound", 0).putInt("vibrate", 1).commit();
		host.say("10001", "我在门口等您");
		NotificationManager notifications = service.get().getSystemService(NotificationManager.class);
		TestServer.await("the notification", () -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		NotificationChannel channel = notifications.getNotificationChannel(notification.getChannelId());
		assertEquals("vibrates, no sound", Notification.DEFAULT_VIBRATE, notification.defaults);
		assertTrue(channel.shouldVibrate());
		assertNull(channel.getSound());
		// The manifest must request POST_NOTIFICATIONS for the notification to be posted.
		assertTrue("may post on Android 13 and later", List.of(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the notification opens the splash with a 1000 ms delay, not the chat itself.
		assertEquals(1000, open.getIntExtra("time", 0));
		// Both messages are in chatList: the one behind the badge and the one behind the
		// notification.
		assertEquals(2, ChatManager.chatList.size());
	}

	@Test
	public void aLogoutTakesTheChatOffline() throws Exception {
		Host host = new Host("203");
		ServiceController<MQCountService> service = goOnline("10001");
		UserSettingActivity centre = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		centre.findViewById(R.id.btnexit).performClick();
		// Logout goes through the settings screen's confirm dialog and must close the chat socket.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await("the chat offline", () -> !chat.isOnline("10001"));
		assertFalse(MQCountService.connected);

		onTop(null);
		host.say("10001", "还在吗");
		later(1);
		TestServer.drain();
		// A message after logout, with the app in the background, posts no notification.
		assertEquals(0, shadowOf(service.get().getSystemService(NotificationManager.class)).size());
	}

	/**
	 * An order push for user 10001 with only its id and status set.
	 */
	private static Data.Order order(String id, int status) {
		Data.Order order = new Data.Order();
		order.id = id;
		order.uid = "10001";
		order.status = status;
		return order;
	}

	@Test
	public void orderPushesAreListedNewestFirstAndOpenTheirOrder() throws Exception {
		goOnline("10001");
		onTop(HomePageActivity.class);
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = controller.get();
		home.findViewById(R.id.tabMessage).performClick();
		// The home page's tabs are activities kept by LocalActivityManager under string ids; this
		// one is the messages tab, which shows message_text while no pushes exist.
		SystemMessageActvity tab = (SystemMessageActvity) home.getLocalActivityManager().getActivity("com.evrabex.ayy.message");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.message_text).getVisibility());
		// Back to the main tab, so the pushes arrive while the messages tab is not shown.
		home.findViewById(R.id.tabMain).performClick();

		// push returns true when the server delivered the push; two pushes raise the badge to 2.
		assertTrue(chat.push(order("9001", 2)));
		assertTrue(chat.push(order("9002", 3)));
		TestServer.await("the pushes", () -> ChatManager.pushMessages.size() == 2);
		assertEquals("2", ((TextView) home.findViewById(R.id.unreadMessagesNumberOnTheWall)).getText().toString());
		// Pause then resume: with pushes waiting, the home page switches to the messages tab,
		// shown by its selected icon.
		controller.pause().resume();
		assertEquals("a push turns the home page to the messages", R.drawable.bottom_tab_mumsgs,
				shadowOf(((android.widget.ImageView) home.findViewById(R.id.tabMessage)).getDrawable()).getCreatedFromResId());
		ListView list = (ListView) tab.findViewById(R.id.message_list);
		assertEquals(View.GONE, tab.findViewById(R.id.message_text).getVisibility());
		// pushMessages keeps arrival order, [9001, 9002], and the list shows it reversed, so row 0
		// is order 9002.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单 9002", ((TextView) row.findViewById(R.id.system_message_title)).getText().toString());

		list.performItemClick(row, 0, 0);
		// The start goes through the application context, so it is read from the application's
		// shadow.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("9002", opened.getStringExtra("orderid"));
		assertEquals("9001", ChatManager.pushMessages.get(0).cid);
		// Opening a push removes it, leaving only 9001.
		assertEquals(1, ChatManager.pushMessages.size());

		assertTrue(chat.push(order("9002", 4)));
		assertTrue(chat.push(order("9001", 2)));
		assertTrue(chat.push(order("9001", 5)));
		TestServer.await("the new status", () -> ChatManager.pushMessages.size() == 2 && ChatManager.pushMessages.get(1).status == 5);
		// Trace from [9001/2]: 9002/4 is appended, 9001/2 repeats a known status and is dropped,
		// and 9001/5 replaces the old 9001 entry at the end, giving [9002/4, 9001/5].
		assertEquals("the same status once, a new one newest", "9002", ChatManager.pushMessages.get(0).cid);
	}

	@Test
	public void thePushTokenIsKeptAndUploadedForTheUser() throws Exception {
		ApiServer server = TestServer.get();
		Map<String, ApiServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
		ApiServer.Handler register = routes.get("push/register");
		List<Map<String, String>> uploads = new CopyOnWriteArrayList<Map<String, String>>();
		// Wraps the push/register route to record each upload's parameters, then hands them to the
		// original handler if one was set.
		server.route("push/register", p -> {
			uploads.add(p);
			return register == null ? null : register.handle(p);
		});
		try {
			goOnline("10001");
			onTop(HomePageActivity.class);
			Robolectric.buildActivity(HomePageActivity.class).setup();
			network(true);
			// The upload must happen exactly once after the home page starts and the network is
			// reported up.
			TestServer.await("the token uploaded", () -> uploads.size() == 1);
			String token = BaseActivity.prefs.getString("token", "");
			// The token has 32 characters, and the same value is stored in prefs and sent with the
			// user's uid.
			assertEquals(32, token.length());
			assertEquals(token, uploads.get(0).get("token"));
			assertEquals("10001", uploads.get(0).get("uid"));
		} finally {
			// Restores the original route, or removes the wrapper if none was set, so later tests
			// see the server's table as before.
			synchronized (server) {
				if (register != null) {
					routes.put("push/register", register);
				} else {
					routes.remove("push/register");
				}
			}
		}
	}

	@Test
	public void aStaleSessionStaysOffline() throws Exception {
		TestServer.login("10001");
		BaseActivity.prefs.edit().putString("uzend", "stale").commit();
		Robolectric.buildService(MQCountService.class).create().startCommand(0, 1);
		later(1);
		TestServer.drain();
		// A stale uzend in prefs keeps the service from holding a socket at all.
		assertNull(MQCountService.socket);

		Host other = new Host("201");
		// Host 201's connection then sends a second login for 10001 with the stale Customer_zend;
		// the server closes the connection and 10001 stays offline.
		other.send("{\"type\":\"login\",\"Customer_uid\":\"10001\",\"Customer_zend\":\"stale\"}");
		TestServer.await("the socket login refused", () -> other.isClosed());
		assertFalse(chat.isOnline("10001"));
	}
}
