// Stand-in for the app's API server: the chat calls, and the chat server (ChatServer) they lead the app to.
package ayyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ChatRoutes {

	static void register(ApiServer server) {
		ChatServer chat = ChatServer.start(server);
		server.route("chat/online", p -> online(server, chat, p));
		server.route("chat/history", p -> history(server.store(), p));
	}

	/** The user of a chat call, named by uid with its chat credential uzend; else 112, the login has expired. */
	private static Data.User user(Store store, Map<String, String> p) {
		Data.User user = store.user(ApiServer.param(p, "uid", ""));
		if (user == null || !user.uzend.equals(p.get("uzend"))) throw new Failure("登录已过期，请重新登录", 112);
		return user;
	}

	/**
	 * Puts the user online: its chat credentials, the messages that came while it was away (once) and the chat
	 * server's address. Params show, uid, utype, urnd, uzend.
	 */
	private static JsonObject online(ApiServer server, ChatServer chat, Map<String, String> p) {
		Data.User u = user(server.store(), p);
		JsonObject user = new JsonObject();
		user.addProperty("id", u.uid);
		user.addProperty("nick", u.nickname);
		user.addProperty("avatar", server.fileUrl(u.avatar));
		user.addProperty("presence", "online");
		user.addProperty("show", ApiServer.param(p, "show", "available"));
		user.addProperty("type", String.valueOf(u.utype));
		user.addProperty("rnd", u.urnd);
		user.addProperty("zend", u.uzend);
		JsonArray waiting = new JsonArray();
		for (Data.Chat c : chat.takeWaiting(u.uid)) waiting.add(ChatServer.json(c));
		JsonObject connection = new JsonObject();
		connection.addProperty("ticket", UUID.randomUUID().toString());
		connection.addProperty("websocket", chat.address());
		JsonObject data = new JsonObject();
		data.addProperty("success", true);
		data.addProperty("server_time", String.valueOf(System.currentTimeMillis() / 1000));
		data.add("user", user);
		data.add("new_messages", waiting);
		data.add("connection", connection);
		return data;
	}

	/** A page of the messages between the user and "to", newest first. Params to, uid, uzend, utype, urnd, type, start, count. */
	private static JsonObject history(Store store, Map<String, String> p) {
		Data.User u = user(store, p);
		String to = ApiServer.required(p, "to");
		int start = Math.max(0, ApiServer.intParam(p, "start", 0)), count = ApiServer.intParam(p, "count", 20);
		List<Data.Chat> pair = new ArrayList<>();
		for (Data.Chat c : store.chats()) {
			if (c.from.equals(u.uid) && c.to.equals(to) || c.from.equals(to) && c.to.equals(u.uid)) pair.add(c);
		}
		Collections.reverse(pair);
		JsonArray list = new JsonArray();
		for (int i = start; i < Math.min(pair.size(), start + count); i++) list.add(ChatServer.json(pair.get(i)));
		JsonObject data = new JsonObject();
		data.addProperty("success", true);
		data.add("list", list);
		return data;
	}
}
