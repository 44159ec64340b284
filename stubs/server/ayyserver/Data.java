// Stand-in for the app's API server: the records of data.json, as Gson reads them (public fields, camelCase).
package ayyserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {

	public List<City> cities = new ArrayList<>();
	public List<Banner> banners = new ArrayList<>();
	public List<Subject> subjects = new ArrayList<>();
	public List<Host> hosts = new ArrayList<>();
	public List<Room> rooms = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public Version version = new Version();
	public List<Order> orders = new ArrayList<>();
	public List<Review> reviews = new ArrayList<>();
	/** Each user's favourite rooms, by uid. */
	public Map<String, List<String>> favorites = new HashMap<>();
	/** The app's start log (stats/app). */
	public List<Start> starts = new ArrayList<>();
	/** The chat messages, oldest first. */
	public List<Chat> chats = new ArrayList<>();
	/** The room pages' visit records: calls to hosts and orders started. */
	public List<Visit> visits = new ArrayList<>();

	public static class City {
		public String name, province, pinyin, letter, imageUrl;
		public double lat, lon;
	}

	/** type 1 = the rooms of {@code city}; 2 = {@code landmark} in {@code city}; 3 = subject {@code specialId} named {@code name}. */
	public static class Banner {
		public int type;
		public String city, landmark, name, specialId, imageUrl;
	}

	public static class Subject {
		public String id, name, imageUrl;
		public List<String> roomIds = new ArrayList<>();
	}

	public static class Host {
		public String id, name, phone, avatar;
		/** Where the host lives. */
		public String province, city;
	}

	public static class Room {
		public String id, title, city, address, landmark, hostId;
		public double lat, lon, rating;
		public int price, guests, bedrooms, beds, bathrooms;
		public List<String> photos = new ArrayList<>();
		/** roomType: 公寓, 民居, 别墅, ...; privacy: 整套出租, 独立单间, 合住房间. */
		public String roomType, privacy;
		public List<String> facilities = new ArrayList<>();
		public String description, rules;
		public List<Day> calendar = new ArrayList<>();
		/** Discounts in tenths for a stay of a week or more (9 = 10% off) and of a month or more; 0 = none. */
		public double weekDiscount, monthDiscount;
		/** The deposit in tenths of the price (3 = 30%); the rooms of this kind to let; the floor area in m². */
		public int payPercent = 3, roomCount = 1, area;
		/** The fewest and the most nights of a stay (0 = no limit). */
		public int minNights = 1, maxNights;
	}

	/** A date (yyyy-MM-dd) with its own price per night, or not to be had. */
	public static class Day {
		public String date;
		public int price;
		public boolean available = true;
	}

	/** gender 1 = 男, 2 = 女; rentCoins = the rent-coin balance; utype/urnd/uzend = the session fields the app sends back. */
	public static class User {
		public String uid, mobile, password, nickname, province, city, avatar;
		public int gender, utype;
		public double rentCoins;
		public String urnd, uzend;
		/** The session the user's last login opened (none until then). */
		public String zend;
		/** The QQ, Weibo and WeChat identities linked to the account: channel ("qq", "weibo", "weixin") to open id. */
		public Map<String, String> openIds = new HashMap<>();
		/** The push token of the device the user last signed on with (null: none). */
		public String pushToken;
	}

	public static class Version {
		public int ver;
		public String ver2, url, description;
	}

	/**
	 * A booking: status 1 awaiting the host, 2 to pay, 3 paid, 4 stayed, 5 and up closed;
	 * appraiseState 1 reviewed, 2 to review. A recharge of rent coins has no room.
	 */
	public static class Order {
		public String id, orderNum, uid, roomId, startDate, endDate, guestName, guestPhone, note;
		public int roomCount, guestCount, status, appraiseState;
		public double totalPrice, prepayPrice;
		/** The part of the deposit (prepayPrice) paid in rent coins. */
		public double rentCoins;
	}

	/** A guest's review of a stay: scores 1-5 (overall 1 bad, 2 medium, 3 good), text, photos, the host's reply. */
	public static class Review {
		public String orderId, uid, roomId, date, content, replyContent;
		public int overallScore, decorScore, hygieneScore, serviceScore, imageDescScore, recommend;
		public List<String> images = new ArrayList<>();
		/** The photos of the host's reply. */
		public List<String> replyImages = new ArrayList<>();
	}

	/** A start of the app: its version, and the user when logged in ("" otherwise). */
	public static class Start {
		public String uid;
		public int version;
	}

	/** Feedback sent from the app, oldest first. */
	public List<Feedback> feedbacks = new ArrayList<>();

	public static class Feedback {
		public String content, contact;
	}

	/** A chat message between two users or a user and a host; timestamp in Unix seconds; delivered once it reached the receiver. */
	public static class Chat {
		public String id, from, to, nick, body, timestamp;
		public transient boolean delivered;
	}

	/** A room page's record of a user's call to the host (action 1) or order started (action 2). */
	public static class Visit {
		public String uid, version, model, os, time;
		public int action, channel;
	}
}
