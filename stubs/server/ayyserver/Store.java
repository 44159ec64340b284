// Stand-in for the app's API server: all its state in memory (the records of data.json, SMS codes, stored files).
package ayyserver;

import com.google.gson.Gson;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	public static final String DATA_PROPERTY = "ayy.data";
	public static final String DEFAULT_DATA = "stubs/server/data.json";

	private final Data data;
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> weChatCodes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	public Store(Data data) {
		this.data = data;
		check();
	}

	/** The data file named by the system property ayy.data, else stubs/server/data.json under the working directory. */
	public static Store load() {
		return load(Path.of(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)));
	}

	public static Store load(Path file) {
		try {
			return fromJson(Files.readString(file, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read server data " + file.toAbsolutePath() + ": " + e, e);
		}
	}

	public static Store fromJson(String json) {
		Data d = new Gson().fromJson(json, Data.class);
		if (d == null) throw new IllegalStateException("server data is empty");
		return new Store(d);
	}

	/** Fails at start on references that lead nowhere, so a broken data file shows at once. */
	private void check() {
		for (Data.Room r : data.rooms) {
			if (city(r.city) == null) throw new IllegalStateException("room " + r.id + ": no city " + r.city);
			if (host(r.hostId) == null) throw new IllegalStateException("room " + r.id + ": no host " + r.hostId);
		}
		for (Data.Subject s : data.subjects)
			for (String id : s.roomIds)
				if (room(id) == null) throw new IllegalStateException("subject " + s.id + ": no room " + id);
		for (Data.Banner b : data.banners) {
			if (b.type == 3 ? subject(b.specialId) == null : city(b.city) == null)
				throw new IllegalStateException("banner " + b.imageUrl + " leads nowhere");
		}
	}

	private static <T> T find(List<T> list, Predicate<T> p) {
		for (T t : list) if (p.test(t)) return t;
		return null;
	}

	// records (lists are copies in data order; the records themselves are live)

	public synchronized List<Data.City> cities() { return List.copyOf(data.cities); }
	public synchronized List<Data.Banner> banners() { return List.copyOf(data.banners); }
	public synchronized List<Data.Subject> subjects() { return List.copyOf(data.subjects); }
	public synchronized List<Data.Host> hosts() { return List.copyOf(data.hosts); }
	public synchronized List<Data.Room> rooms() { return List.copyOf(data.rooms); }
	public synchronized List<Data.User> users() { return List.copyOf(data.users); }
	public synchronized Data.Version version() { return data.version; }

	public synchronized Data.City city(String name) { return find(data.cities, c -> c.name.equals(name)); }
	public synchronized Data.Subject subject(String id) { return find(data.subjects, s -> s.id.equals(id)); }
	public synchronized Data.Host host(String id) { return find(data.hosts, h -> h.id.equals(id)); }
	public synchronized Data.Room room(String id) { return find(data.rooms, r -> r.id.equals(id)); }
	public synchronized Data.User user(String uid) { return find(data.users, u -> u.uid.equals(uid)); }
	public synchronized List<Data.Order> orders() { return List.copyOf(data.orders); }
	public synchronized Data.Order order(String id) { return find(data.orders, o -> o.id.equals(id)); }
	public synchronized void addOrder(Data.Order order) { data.orders.add(order); }
	public synchronized List<Data.Review> reviews() { return List.copyOf(data.reviews); }
	public synchronized void addReview(Data.Review review) { data.reviews.add(review); }
	public synchronized List<Data.Visit> visits() { return List.copyOf(data.visits); }
	public synchronized void addVisit(Data.Visit visit) { data.visits.add(visit); }
	/** The user's favourite room ids, live. */
	public synchronized List<String> favorites(String uid) { return data.favorites.computeIfAbsent(uid, k -> new ArrayList<>()); }

	public synchronized List<Data.Chat> chats() { return List.copyOf(data.chats); }
	/** Keeps the message, numbering it. */
	public synchronized void addChat(Data.Chat chat) {
		chat.id = String.valueOf(data.chats.size() + 1);
		data.chats.add(chat);
	}

	public synchronized Data.User userByMobile(String mobile) { return find(data.users, u -> u.mobile.equals(mobile)); }
	public synchronized void addUser(Data.User user) { data.users.add(user); }

	/** Opens a new session for the user: its token, which later calls send as "zend". */
	public synchronized String newSession(Data.User user) {
		user.zend = Long.toHexString(random.nextLong());
		return user.zend;
	}

	// SMS codes

	/** Issues a new random six-digit code for the mobile number; it replaces any earlier one. */
	public synchronized String issueSmsCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1_000_000));
		smsCodes.put(mobile, code);
		return code;
	}

	/** The last code issued for the mobile number and not yet used, or null. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** True if the code is the one issued for the number; a right code is used up. */
	public synchronized boolean useSmsCode(String mobile, String code) {
		if (code == null || !code.equals(smsCodes.get(mobile))) return false;
		smsCodes.remove(mobile);
		return true;
	}

	// WeChat's sign-in codes (the stand-in of WeChat's own server)

	/** A new one-time code for the WeChat user openId, as WeChat hands it to the app after the user signs in. */
	public synchronized String issueWeChatCode(String openId) {
		String code = Long.toHexString(random.nextLong());
		weChatCodes.put(code, openId);
		return code;
	}

	/** The WeChat user a code was issued for, or null; the code is used up. */
	public synchronized String useWeChatCode(String code) {
		return weChatCodes.remove(code);
	}

	// stored files (uploads), served under /files/<name>

	public synchronized void putFile(String name, byte[] bytes) {
		files.put(name, bytes.clone());
	}

	/** A stored file's bytes, or null. */
	public synchronized byte[] file(String name) {
		byte[] b = files.get(name);
		return b == null ? null : b.clone();
	}

	/** A fresh file name with the given extension (no dot), e.g. "u3f9a0c1b.jpg". */
	public synchronized String newFileName(String ext) {
		String name;
		do name = String.format("u%08x.%s", random.nextInt(), ext); while (files.containsKey(name));
		return name;
	}

	// the app's start log

	public synchronized List<Data.Start> starts() { return List.copyOf(data.starts); }
	public synchronized void addStart(Data.Start start) { data.starts.add(start); }
	public synchronized List<Data.Feedback> feedbacks() { return List.copyOf(data.feedbacks); }
	public synchronized void addFeedback(Data.Feedback feedback) { data.feedbacks.add(feedback); }
}
