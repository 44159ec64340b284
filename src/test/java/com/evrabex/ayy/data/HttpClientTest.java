/*
 * Checks HttpClient.send against the test server: each reply reaches the screen's onReceiveMessage
 * as a Message. Its what is 33 on success, with HomeData in obj, and -33 on failure, with the
 * error text under "message" in its data. setUp builds a new ReplyActivity for each test, which
 * records every reply, and send() waits for the first.
 */
package com.evrabex.ayy.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.evrabex.ayy.AppTest;
import com.evrabex.ayy.TestServer;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.HomeData;
import com.evrabex.ayy.model.request.DeviceRequest;
import com.evrabex.ayy.model.request.PhoneLoginRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import ayyserver.ApiServer;

public class HttpClientTest extends AppTest {

	/** A screen that keeps the replies it receives. */
	public static class ReplyActivity extends BaseActivity {
		final List<Message> replies = new ArrayList<Message>();

		@Override
		protected void onReceiveMessage(Message msg) {
			// Message.obtain(msg) keeps a copy, because the looper recycles the original after
			// dispatch.
			replies.add(Message.obtain(msg));
		}
	}

	private ApiServer server;
	private ReplyActivity activity;

	@Before
	public void setUp() {
		server = TestServer.get();
		activity = Robolectric.buildActivity(ReplyActivity.class).setup().get();
	}

	private Message send(String url) {
		// The request object carries the activity that receives the reply; the URL passed beside
		// it is the one called.
		HttpClient.send(new PhoneLoginRequest(activity, new DeviceRequest(), "", "", 1, 0, 2026), url);
		TestServer.await("a reply", () -> !activity.replies.isEmpty());
		return activity.replies.get(0);
	}

	@Test
	public void homeDataComesBackAsTheMessageTheScreenReads() {
		Message msg = send(ApiConfig.baseUrl + ApiConfig.homeDataPath);

		// 33 marks success, and the cities and banners match the server's store.
		assertEquals(33, msg.what);
		HomeData data = (HomeData) msg.obj;
		assertEquals(server.store().cities().size(), data.cities.size());
		assertEquals("威海", data.cities.get(0).getName());
		assertTrue(data.cities.get(0).getImageUrl().startsWith(ApiConfig.baseUrl + "files/"));
		assertEquals(server.store().banners().size(), data.banners.size());
		assertEquals(2, data.banners.get(1).getType());
		assertEquals("北戴河", data.banners.get(1).getLandmark());
	}

	@Test
	public void aFailureReplyBringsTheServersText() {
		Message msg = send(ApiConfig.baseUrl + "no/such/call");

		// An unknown route gives -33, no obj, and the server's text naming the path.
		assertEquals(-33, msg.what);
		assertNull(msg.obj);
		assertTrue(msg.getData().getString("message").contains("no/such/call"));
	}

	@Test
	public void anUnreachableServerGivesTheFailureCode() throws Exception {
		// Binds a free port, then closes it, so nothing listens there and the connection is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();

		Message msg = send("http://127.0.0.1:" + port + "/" + ApiConfig.homeDataPath);

		assertEquals(-33, msg.what);
		// A failed connection carries the app's own network-failure text, not text from a server.
		assertEquals("网络连接失败，请稍后再试", msg.getData().getString("message"));
	}
}
