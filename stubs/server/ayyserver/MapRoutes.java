// Stand-in for the app's API server: the rooms on the map, those inside the box between two corners, by guests,
// price a night and kind.
package ayyserver;

import static ayyserver.ApiServer.intParam;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Map;

public class MapRoutes {

	/** The filter form's privacy codes (FiltrateActivity): 1 独立单间, 2 整套出租, 3 合住房间. */
	private static final String[] PRIVACY = { "", "独立单间", "整套出租", "合住房间" };

	static void register(ApiServer server) {
		server.route("room/map", p -> rooms(server, p));
	}

	/**
	 * params lat1, lng1, lat2, lng2 (two opposite corners, degrees); guestNum, price (a night, at most), privacy,
	 * family ("" or -1: any): {"total", "rooms":[...]}, every room inside, in data order.
	 */
	private static JsonObject rooms(ApiServer server, Map<String, String> p) {
		double lat1 = degrees(p, "lat1"), lng1 = degrees(p, "lng1"), lat2 = degrees(p, "lat2"), lng2 = degrees(p, "lng2");
		int guests = intParam(p, "guestNum", 0), price = intParam(p, "price", -1);
		int privacy = intParam(p, "privacy", -1), family = intParam(p, "family", -1);
		JsonArray rooms = new JsonArray();
		for (Data.Room r : server.store().rooms()) {
			if (r.lat < Math.min(lat1, lat2) || r.lat > Math.max(lat1, lat2) || r.lon < Math.min(lng1, lng2)
					|| r.lon > Math.max(lng1, lng2) || r.guests < guests || price > 0 && r.price > price
					|| privacy > 0 && !(privacy < PRIVACY.length && PRIVACY[privacy].equals(r.privacy))
					|| family > 0 && !suits(r, family))
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", r.id);
			o.addProperty("title", r.title);
			o.addProperty("name", server.store().host(r.hostId).name);
			o.addProperty("price", String.valueOf(r.price));
			o.addProperty("imageUrl", r.photos.isEmpty() ? "" : server.fileUrl(r.photos.get(0)));
			o.addProperty("address", r.address);
			o.addProperty("guestCount", r.guests);
			o.addProperty("latitude", r.lat);
			o.addProperty("longitude", r.lon);
			rooms.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("total", rooms.size());
		data.add("rooms", rooms);
		return data;
	}

	/** Family codes: 1 情侣 (room for two), 2 家庭 (two bedrooms), 3 朋友 (two beds), 4 商务 (wireless network). */
	private static boolean suits(Data.Room r, int family) {
		switch (family) {
		case 1: return r.guests >= 2;
		case 2: return r.bedrooms >= 2;
		case 3: return r.beds >= 2;
		case 4: return r.facilities.contains("无线网络");
		default: return false;
		}
	}

	private static double degrees(Map<String, String> p, String name) {
		String v = ApiServer.required(p, name);
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new Failure("参数 " + name + " 不是坐标: " + v);
		}
	}
}
