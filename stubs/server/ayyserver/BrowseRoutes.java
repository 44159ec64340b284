// Stand-in for the app's API server: finding rooms. The city list; the rooms of a city or near a point, by keyword,
// dates, guests, price and kind, sorted and in pages; keyword suggestions; a room's day prices; the favourite toggle.
package ayyserver;

import static ayyserver.ApiServer.intParam;
import static ayyserver.ApiServer.param;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BrowseRoutes {

	/** The filter form's privacy codes (FiltrateActivity): 1 独立单间, 2 整套出租, 3 合住. */
	static final String[] PRIVACY = { "", "独立单间", "整套出租", "合住房间" };
	/** How far from a point (km) a search near it reaches: about a city. */
	static final double NEAR_KM = 50;

	static void register(ApiServer server) {
		server.route("city/list", p -> cityList(server.store()));
		server.route("room/list", p -> roomList(server, p));
		server.route("room/suggest", p -> suggest(server.store(), p));
		server.route("room/prices", p -> prices(server.store(), p));
		server.route("favorite/update", p -> updateFavorite(server, p));
	}

	/** {"cityList":[{id, name, pinyin}]} in data order. */
	private static JsonObject cityList(Store store) {
		JsonArray list = new JsonArray();
		for (Data.City c : store.cities()) {
			JsonObject o = new JsonObject();
			o.addProperty("id", c.pinyin);
			o.addProperty("name", c.name);
			o.addProperty("pinyin", c.pinyin);
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("cityList", list);
		return data;
	}

	/**
	 * A page of rooms: {"total", "rooms":[...]}. Filters (each optional; "" or -1 = any): city, address or keyword
	 * (landmark, title, address or room id), startTime/endTime (every night free), guestNum, priceMin/priceMax,
	 * privacy, family, bedType, bathroom, latitude/longitude (within NEAR_KM). sort: 0 data order (by distance
	 * when latitude/longitude are given), 1 price high to low, 2 price low to high, 3 rating, 4 most favourites.
	 * The rooms show the caller's favourites.
	 */
	private static JsonObject roomList(ApiServer server, Map<String, String> p) {
		Store store = server.store();
		String uid = viewer(server, p);
		String city = param(p, "city", null), text = param(p, "address", param(p, "keyword", null));
		LocalDate from = date(p, "startTime"), to = date(p, "endTime");
		int guests = intParam(p, "guestNum", 0), min = intParam(p, "priceMin", 0), max = intParam(p, "priceMax", 0);
		int privacy = intParam(p, "privacy", -1), family = intParam(p, "family", -1);
		int bed = intParam(p, "bedType", -1), bath = intParam(p, "bathroom", -1);
		Double lat = number(p, "latitude"), lon = number(p, "longitude");
		List<Data.Room> found = new ArrayList<>();
		for (Data.Room r : store.rooms()) {
			if (city != null && !city.equals(r.city) || text != null && !matches(r, text) || r.guests < guests
					|| lat != null && lon != null && distance(lat, lon, r.lat, r.lon) > NEAR_KM
					|| r.price < min || max > 0 && r.price > max
					|| privacy > 0 && !(privacy < PRIVACY.length && PRIVACY[privacy].equals(r.privacy))
					|| family > 0 && !suits(r, family) || bed > 0 && (bed == 1) != (r.beds >= r.guests)
					|| bath > 0 && bath != (r.bathrooms == 0 ? 3 : "整套出租".equals(r.privacy) ? 1 : 2)
					|| from != null && to != null && !free(store, r, from, to))
				continue;
			found.add(r);
		}
		switch (intParam(p, "sort", 0)) {
		case 1: found.sort(Comparator.comparingInt((Data.Room r) -> r.price).reversed()); break;
		case 2: found.sort(Comparator.comparingInt((Data.Room r) -> r.price)); break;
		case 3: found.sort(Comparator.comparingDouble((Data.Room r) -> r.rating).reversed()); break;
		case 4: found.sort(Comparator.comparingInt((Data.Room r) -> likeCount(store, r.id)).reversed()); break;
		default:
			if (lat != null && lon != null) found.sort(Comparator.comparingDouble(r -> distance(lat, lon, r.lat, r.lon)));
		}
		JsonArray rooms = new JsonArray();
		for (Data.Room r : RoomRoutes.page(found, p)) rooms.add(room(server, r, uid));
		JsonObject data = new JsonObject();
		data.addProperty("total", found.size());
		data.add("rooms", rooms);
		return data;
	}

	/** A room as the lists show it; likeState 1 when it is a favourite of uid (null: nobody logged in). */
	static JsonObject room(ApiServer server, Data.Room r, String uid) {
		Store store = server.store();
		JsonObject o = new JsonObject();
		o.addProperty("id", r.id);
		o.addProperty("title", r.title);
		o.addProperty("name", store.host(r.hostId).name);
		o.addProperty("price", String.valueOf(r.price));
		o.addProperty("imageUrl", r.photos.isEmpty() ? "" : server.fileUrl(r.photos.get(0)));
		o.addProperty("address", r.address);
		o.addProperty("guestCount", r.guests);
		o.addProperty("latitude", r.lat);
		o.addProperty("longitude", r.lon);
		synchronized (store) {
			o.addProperty("likeState", uid != null && store.favorites(uid).contains(r.id) ? 1 : 0);
		}
		o.addProperty("likeCount", String.valueOf(likeCount(store, r.id)));
		return o;
	}

	/** Up to a page of suggestions from offset start: the landmarks, else the titles, of the city's rooms that match. */
	private static List<JsonObject> suggest(Store store, Map<String, String> p) {
		String city = param(p, "city", null), key = param(p, "keyword", "");
		List<JsonObject> found = new ArrayList<>();
		Set<String> titles = new HashSet<>();
		for (Data.Room r : store.rooms()) {
			String title = r.landmark != null && r.landmark.contains(key) ? r.landmark : r.title;
			if (city != null && !city.equals(r.city) || !matches(r, key) || !titles.add(title)) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", r.id);
			o.addProperty("title", title);
			o.addProperty("address", r.address);
			found.add(o);
		}
		int start = Math.min(found.size(), Math.max(0, intParam(p, "start", 0)));
		return found.subList(start, Math.min(found.size(), start + RoomRoutes.PAGE_SIZE));
	}

	/** The room's days from today to three months on: [{date, price, available 1 or 0}]; a calendar day's own price, else the room's. */
	private static List<Map<String, Object>> prices(Store store, Map<String, String> p) {
		Data.Room r = RoomRoutes.room(store, p);
		List<Map<String, Object>> days = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (LocalDate d = today; !d.isAfter(today.plusMonths(3)); d = d.plusDays(1)) {
			days.add(Map.of("date", d.toString(), "price", RoomRoutes.price(r, d), "available", RoomRoutes.roomsLeft(store, r, d)));
		}
		return days;
	}

	/**
	 * The logged-in user's favourites: status 1 adds roomId, 2 removes it; -1 removes the comma-separated roomIds,
	 * -11 too, or all of them when roomId is empty. The data is the room's state after: 1 favourite, 2 not.
	 */
	private static ApiServer.Reply updateFavorite(ApiServer server, Map<String, String> p) {
		Data.User user = server.user(p);
		Store store = server.store();
		String roomId = param(p, "roomId", "");
		int status = intParam(p, "status", 0);
		synchronized (store) {
			List<String> favorites = store.favorites(user.uid);
			switch (status) {
			case 1:
				if (store.room(roomId) == null) throw new Failure("没有这个房源");
				if (!favorites.contains(roomId)) favorites.add(roomId);
				return new ApiServer.Reply(0, "收藏成功", 1);
			case 2:
				favorites.remove(roomId);
				return new ApiServer.Reply(0, "已取消收藏", 2);
			case -11:
			case -1:
				if (roomId.isEmpty() && status == -11) favorites.clear();
				else favorites.removeAll(Arrays.asList(roomId.split(",")));
				return new ApiServer.Reply(0, "删除成功", 2);
			default:
				throw new Failure("不支持的收藏操作 " + status);
			}
		}
	}

	/** The uid of the caller's session, or null when the call names none that is open. */
	static String viewer(ApiServer server, Map<String, String> p) {
		try {
			return server.user(p).uid;
		} catch (Failure f) {
			return null;
		}
	}

	private static boolean matches(Data.Room r, String text) {
		return r.id.equals(text) || r.title.contains(text) || r.address.contains(text)
				|| r.landmark != null && r.landmark.contains(text);
	}

	/** Family codes: 1 情侣 (room for two), 2 家庭 (two bedrooms), 3 朋友 (two beds), 4 商务 (wireless network). */
	static boolean suits(Data.Room r, int family) {
		switch (family) {
		case 1: return r.guests >= 2;
		case 2: return r.bedrooms >= 2;
		case 3: return r.beds >= 2;
		case 4: return r.facilities.contains("无线网络");
		default: return false;
		}
	}

	static int likeCount(Store store, String roomId) {
		int n = 0;
		synchronized (store) {
			for (Data.User u : store.users()) if (store.favorites(u.uid).contains(roomId)) n++;
		}
		return n;
	}

	/** Whether every night from from to the night before to has a room left (see RoomRoutes.roomsLeft). */
	static boolean free(Store store, Data.Room r, LocalDate from, LocalDate to) {
		for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1))
			if (RoomRoutes.roomsLeft(store, r, d) == 0) return false;
		return true;
	}

	private static LocalDate date(Map<String, String> p, String name) {
		String v = param(p, name, null);
		try {
			return v == null ? null : LocalDate.parse(v);
		} catch (DateTimeParseException e) {
			throw new Failure("日期格式不对: " + v);
		}
	}

	/** The parameter as a number, or null when missing or not one (e.g. "null"). */
	private static Double number(Map<String, String> p, String name) {
		try {
			return Double.valueOf(param(p, name, ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Kilometres between two points (degrees), along the earth's surface. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}
}
