// Stand-in for the app's chat server: a WebSocket server (Java-WebSocket) on 127.0.0.1 that speaks the app's JSON
// frames. A user logs in with the chat credentials chat/online gave it (a host, whose own app is no part of this
// stand-in, by the host's id alone); a message goes to the receiver's open connection, or waits for the receiver's
// next chat/online; every message is kept in the Store for chat/history. push() sends a user an order notice.
package ayyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ChatServer extends WebSocketServer {

	private static final Map<ApiServer, ChatServer> SERVERS = Collections.synchronizedMap(new WeakHashMap<>());

	private final Store store;
	private final CountDownLatch started = new CountDownLatch(1);
	/** The logged-in connections, by uid. */
	private final Map<String, WebSocket> online = new ConcurrentHashMap<>();

	private ChatServer(Store store) {
		super(new InetSocketAddress("127.0.0.1", 0));
		this.store = store;
		setDaemon(true);
	}

	/** Starts the chat server of an API server, on a free port. */
	static ChatServer start(ApiServer api) {
		ChatServer chat = new ChatServer(api.store());
		chat.start();
		try {
			if (!chat.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("the chat server did not start");
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		SERVERS.put(api, chat);
		return chat;
	}

	/** The chat server that started with the API server. */
	public static ChatServer of(ApiServer api) {
		return SERVERS.get(api);
	}

	/** The address chat/online gives the app. */
	public String address() {
		return "ws://127.0.0.1:" + getPort() + "/";
	}

	public boolean isOnline(String uid) {
		return online.containsKey(uid);
	}

	/** Sends the order's guest a notice of its state, if online; true when sent. */
	public boolean push(Data.Order order) {
		JsonObject push = new JsonObject();
		push.addProperty("uid", order.uid);
		push.addProperty("cid", order.id);
		push.addProperty("eid", order.roomId);
		push.addProperty("str", order.orderNum);
		push.addProperty("type", 1);
		push.addProperty("status", order.status);
		push.addProperty("num", 1);
		push.addProperty("adddate", now());
		return send(order.uid, "push", push);
	}

	/** Cuts a user's connection as a lost network does. */
	public void drop(String uid) {
		WebSocket conn = online.get(uid);
		if (conn != null) conn.closeConnection(1006, "connection lost");
	}

	/** The messages to the user that have not reached it, from now on counted as delivered. */
	List<Data.Chat> takeWaiting(String uid) {
		synchronized (store) {
			List<Data.Chat> waiting = new ArrayList<>();
			for (Data.Chat c : store.chats()) {
				if (c.to.equals(uid) && !c.delivered) {
					c.delivered = true;
					waiting.add(c);
				}
			}
			return waiting;
		}
	}

	/** A message as the app reads it, in frames, history and new messages. */
	static JsonObject json(Data.Chat chat) {
		JsonObject o = ApiServer.GSON.toJsonTree(chat).getAsJsonObject();
		o.addProperty("type", "message");
		return o;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A user's nickname or a host's name; null for no one. */
	private String name(String uid) {
		Data.User user = store.user(uid);
		Data.Host host = store.host(uid);
		return user != null ? user.nickname : host != null ? host.name : null;
	}

	private boolean send(String uid, String type, JsonObject item) {
		WebSocket conn = online.get(uid);
		if (conn == null) return false;
		JsonArray list = new JsonArray();
		list.add(item);
		JsonObject frame = new JsonObject();
		frame.addProperty("type", type);
		frame.add(type.equals("push") ? "push" : "messages", list);
		try {
			conn.send(ApiServer.GSON.toJson(frame));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		JsonObject frame;
		try {
			frame = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return;
		}
		String from = conn.getAttachment();
		if ("login".equals(str(frame, "type"))) {
			login(conn, frame);
		} else if (from != null) {
			relay(from, str(frame, "to"), str(frame, "body"));
		}
	}

	private void login(WebSocket conn, JsonObject frame) {
		String uid = str(frame, "Customer_uid");
		Data.User user = store.user(uid);
		boolean ok = user != null ? user.uzend.equals(str(frame, "Customer_zend")) : uid != null && store.host(uid) != null;
		if (!ok) {
			conn.close(1008, "login refused");
			return;
		}
		conn.setAttachment(uid);
		online.put(uid, conn);
	}

	private void relay(String from, String to, String body) {
		if (to == null || body == null || name(to) == null) return;
		Data.Chat chat = new Data.Chat();
		chat.from = from;
		chat.to = to;
		chat.nick = name(from);
		chat.body = body;
		chat.timestamp = now();
		synchronized (store) {
			store.addChat(chat);
			chat.delivered = send(to, "message", json(chat));
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		String uid = conn.getAttachment();
		if (uid != null) online.remove(uid, conn);
	}

	@Override
	public void onError(WebSocket conn, Exception e) {
		System.err.println("chat server: " + e);
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
