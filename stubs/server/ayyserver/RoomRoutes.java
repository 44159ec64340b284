// Stand-in for the app's API server: a room's page. The room with its host, its price and rooms left on a day,
// facilities and introduction; the user's favourite check; visit records; rules; the reviews of a room or of all a
// host's rooms; a host's rooms; a subject's rooms.
package ayyserver;

import static ayyserver.ApiServer.intParam;
import static ayyserver.ApiServer.param;
import static ayyserver.ApiServer.required;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoomRoutes {

	/**
	 * Reviews, rooms, suggestions and orders a page: the app's AppUtils.PAGE_SIZE, by which it tells whether
	 * more may follow.
	 */
	static final int PAGE_SIZE = 10;

	static void register(ApiServer server) {
		server.route("favorite/check", p -> room(server, p));
		server.route("room/check", p -> favoriteState(server, p));
		server.route("room/visit", p -> visit(server.store(), p));
		server.route("room/rules", p -> rules(server.store(), p));
		server.route("room/comments", p -> reviews(server, p, false));
		server.route("host/reviews", p -> reviews(server, p, true));
		server.route("room/host", p -> hostRooms(server, p));
		server.route("subject", p -> subject(server, p));
	}

	/**
	 * The room page (the app's FacilityDetails) for roomId: the price and the rooms left on startTime (yyyy-MM-dd,
	 * default today) and on the day after, the introduction, facilities, photos, place and host.
	 */
	private static JsonObject room(ApiServer server, Map<String, String> p) {
		Store store = server.store();
		Data.Room r = room(store, p);
		Data.Host h = store.host(r.hostId);
		LocalDate day = date(param(p, "startTime", null));
		JsonObject o = new JsonObject();
		o.addProperty("roomId", r.id);
		o.addProperty("number", r.id);
		o.addProperty("roomName", r.title);
		o.addProperty("title", r.title);
		o.addProperty("subtitle", r.address);
		o.addProperty("tag3", r.roomType + " · " + r.privacy);
		o.addProperty("tag4", r.description);
		o.addProperty("description", r.description);
		o.addProperty("image", r.photos.isEmpty() ? "" : server.fileUrl(r.photos.get(0)));
		o.addProperty("price", String.valueOf(price(r, day)));
		o.addProperty("nextPrice", String.valueOf(price(r, day.plusDays(1))));
		o.addProperty("roomCount", String.valueOf(roomsLeft(store, r, day)));
		o.addProperty("nextRoomCount", String.valueOf(roomsLeft(store, r, day.plusDays(1))));
		o.addProperty("payPercent", r.payPercent);
		o.addProperty("weekDiscount", r.weekDiscount);
		o.addProperty("monthDiscount", r.monthDiscount);
		o.addProperty("rentType", r.privacy);
		o.addProperty("roomType", r.roomType);
		o.addProperty("layout", r.bedrooms + "室" + r.bathrooms + "卫");
		o.addProperty("size", r.bedrooms + "室");
		o.addProperty("floor", r.facilities.contains("电梯") ? "有电梯" : "无电梯");
		o.addProperty("bedCount", String.valueOf(r.beds));
		o.addProperty("capacity", r.guests + "人");
		o.addProperty("bathroom", r.bathrooms + "个卫生间");
		o.addProperty("airConditioner", r.facilities.contains("空调") ? "有空调" : "无空调");
		o.addProperty("areaSqm", String.valueOf(r.area));
		o.addProperty("breakfast", r.facilities.contains("早餐") ? "提供早餐" : "不提供早餐");
		o.addProperty("minStay", String.valueOf(r.minNights));
		o.addProperty("maxStay", String.valueOf(r.maxNights));
		o.addProperty("facility1", r.facilities.size() > 0 ? r.facilities.get(0) : "");
		o.addProperty("facility2", r.facilities.size() > 1 ? r.facilities.get(1) : "");
		o.addProperty("arrivalTime", hour(r.rules, "入住"));
		o.addProperty("checkoutTime", hour(r.rules, "退房"));
		o.addProperty("address", r.address);
		o.addProperty("rules", r.rules);
		o.addProperty("latitude", String.valueOf(r.lat));
		o.addProperty("longitude", String.valueOf(r.lon));
		o.addProperty("phone", h.phone);
		o.addProperty("hostUid", h.id);
		o.addProperty("hostName", h.name);
		o.addProperty("hostAvatar", server.fileUrl(h.avatar));
		o.addProperty("hostProvince", h.province);
		o.addProperty("hostCity", h.city);
		int rooms = 0, all = 0, mine = 0;
		for (Data.Room other : store.rooms()) if (other.hostId.equals(h.id)) rooms++;
		for (Data.Review v : store.reviews()) {
			Data.Room of = store.room(v.roomId);
			if (of != null && of.hostId.equals(h.id)) all++;
			if (r.id.equals(v.roomId)) mine++;
		}
		o.addProperty("hostRoomCount", String.valueOf(rooms));
		o.addProperty("allReviewCount", all);
		o.addProperty("reviewCount", mine);
		JsonArray facilities = new JsonArray();
		for (String f : r.facilities) {
			JsonObject item = new JsonObject();
			item.addProperty("name", f);
			item.addProperty("iconUrl", server.fileUrl("files/facility_" + Integer.toHexString(f.hashCode()) + ".png"));
			facilities.add(item);
		}
		o.add("facilities", facilities);
		JsonArray photos = new JsonArray();
		for (String photo : r.photos) photos.add(server.fileUrl(photo));
		o.add("photos", photos);
		return o;
	}

	/** Whether roomId is a favourite of the logged-in user: 1 yes, 2 no. */
	private static int favoriteState(ApiServer server, Map<String, String> p) {
		Data.User user = server.user(p);
		Store store = server.store();
		Data.Room r = room(store, p);
		synchronized (store) {
			return store.favorites(user.uid).contains(r.id) ? 1 : 2;
		}
	}

	/** Records a room page's visit: action 1 a call to the host, 2 an order started; uid "" when logged out. */
	private static Object visit(Store store, Map<String, String> p) {
		Data.Visit v = new Data.Visit();
		v.action = intParam(p, "action", 0);
		if (v.action != 1 && v.action != 2) throw new Failure("未知的访问记录 " + v.action);
		v.uid = param(p, "uid", "");
		v.version = param(p, "version", "");
		v.model = param(p, "model", "");
		v.os = param(p, "os", "");
		v.channel = intParam(p, "channel", 0);
		v.time = LocalDateTime.now().toString();
		store.addVisit(v);
		return null;
	}

	/** The room's rules as simple HTML: {"content"}, one rule a line under the room's title. */
	private static JsonObject rules(Store store, Map<String, String> p) {
		Data.Room r = room(store, p);
		JsonObject o = new JsonObject();
		o.addProperty("content", "<b>" + r.title + "</b><br/>" + String.join("<br/>", (r.rules == null ? "" : r.rules).split("；")));
		return o;
	}

	/** A page of the reviews of roomId, or of all the rooms of host uid, newest first: {"items":[...], "count"}. */
	private static JsonObject reviews(ApiServer server, Map<String, String> p, boolean ofHost) {
		Store store = server.store();
		String key = required(p, ofHost ? "uid" : "roomId");
		List<Data.Review> found = new ArrayList<>();
		for (Data.Review v : store.reviews()) {
			Data.Room r = store.room(v.roomId);
			if (r != null && key.equals(ofHost ? r.hostId : r.id)) found.add(v);
		}
		found.sort(Comparator.comparing((Data.Review v) -> v.date == null ? "" : v.date).reversed());
		JsonArray items = new JsonArray();
		for (Data.Review v : page(found, p)) {
			Data.User u = store.user(v.uid);
			JsonObject o = new JsonObject();
			o.addProperty("nickname", u == null ? "" : u.nickname);
			o.addProperty("avatar", u == null ? "" : server.fileUrl(u.avatar));
			o.addProperty("date", v.date);
			o.addProperty("content", v.content);
			items.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("items", items);
		data.addProperty("count", found.size());
		return data;
	}

	/** A page of the rooms of host hostUid, with the caller's favourites: {"total", "rooms":[...]}. */
	private static JsonObject hostRooms(ApiServer server, Map<String, String> p) {
		String host = required(p, "hostUid"), uid = BrowseRoutes.viewer(server, p);
		List<Data.Room> found = new ArrayList<>();
		for (Data.Room r : server.store().rooms()) if (r.hostId.equals(host)) found.add(r);
		JsonArray rooms = new JsonArray();
		for (Data.Room r : page(found, p)) rooms.add(BrowseRoutes.room(server, r, uid));
		JsonObject data = new JsonObject();
		data.addProperty("total", found.size());
		data.add("rooms", rooms);
		return data;
	}

	/** Subject specialId: its cover, title, room count and rooms, each with likeState 1 when a favourite of the caller. */
	private static JsonObject subject(ApiServer server, Map<String, String> p) {
		Store store = server.store();
		Data.Subject s = store.subject(required(p, "specialId"));
		if (s == null) throw new Failure("没有这个专题");
		String uid = BrowseRoutes.viewer(server, p);
		JsonArray rooms = new JsonArray();
		for (String id : s.roomIds) {
			JsonObject o = BrowseRoutes.room(server, store.room(id), uid);
			o.addProperty("name", o.get("title").getAsString());
			rooms.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("coverUrl", server.fileUrl(s.imageUrl));
		data.addProperty("title", s.name);
		data.addProperty("roomCount", s.roomIds.size());
		data.add("rooms", rooms);
		return data;
	}

	/** The night's price: the calendar day's own, else the room's. */
	static int price(Data.Room r, LocalDate day) {
		for (Data.Day d : r.calendar) if (d.date.equals(day.toString())) return d.price;
		return r.price;
	}

	/** The rooms of this kind left for the night: none when the calendar closes the day, else less those of open orders. */
	static int roomsLeft(Store store, Data.Room r, LocalDate day) {
		String d = day.toString();
		for (Data.Day c : r.calendar) if (c.date.equals(d) && !c.available) return 0;
		int left = r.roomCount;
		for (Data.Order o : store.orders())
			if (r.id.equals(o.roomId) && o.status < 5 && o.startDate.compareTo(d) <= 0 && d.compareTo(o.endDate) < 0)
				left -= Math.max(1, o.roomCount);
		return Math.max(0, left);
	}

	/** The room named by the parameter roomId; a failure when there is none. */
	static Data.Room room(Store store, Map<String, String> p) {
		Data.Room r = store.room(required(p, "roomId"));
		if (r == null) throw new Failure("没有这个房源");
		return r;
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int first = Math.min(all.size(), (Math.max(1, intParam(p, "page", 1)) - 1) * PAGE_SIZE);
		return all.subList(first, Math.min(all.size(), first + PAGE_SIZE));
	}

	private static LocalDate date(String v) {
		try {
			return v == null ? LocalDate.now() : LocalDate.parse(v);
		} catch (DateTimeParseException e) {
			throw new Failure("日期格式不对: " + v);
		}
	}

	/** The hour in the rules after the word, e.g. 14 for "入住14:00以后"; 0 when the rules name none. */
	private static int hour(String rules, String word) {
		Matcher m = Pattern.compile(word + "(\\d{1,2}):").matcher(rules == null ? "" : rules);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}
}
