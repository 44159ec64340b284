// Stand-in for the app's API server: the rooms on the map, those inside the box between two corners, by guests,
// price a night and kind.
package ayyserver;

import static ayyserver.ApiServer.intParam;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Map;

public class MapRoutes {

	static void register(ApiServer server) {
		server.route("room/map", p -> rooms(server, p));
	}

	/**
	 * params lat1, lng1, lat2, lng2 (two opposite corners, degrees); guestNum, price (a night, at most), privacy,
	 * family ("" or -1: any; the codes of room/list): {"total", "rooms":[...]}, every room inside, in data order,
	 * as room/list shows them.
	 */
	private static JsonObject rooms(ApiServer server, Map<String, String> p) {
		double lat1 = degrees(p, "lat1"), lng1 = degrees(p, "lng1"), lat2 = degrees(p, "lat2"), lng2 = degrees(p, "lng2");
		int guests = intParam(p, "guestNum", 0), price = intParam(p, "price", -1);
		int privacy = intParam(p, "privacy", -1), family = intParam(p, "family", -1);
		JsonArray rooms = new JsonArray();
		for (Data.Room r : server.store().rooms()) {
			if (r.lat < Math.min(lat1, lat2) || r.lat > Math.max(lat1, lat2) || r.lon < Math.min(lng1, lng2)
					|| r.lon > Math.max(lng1, lng2) || r.guests < guests || price > 0 && r.price > price
					|| privacy > 0 && !(privacy < BrowseRoutes.PRIVACY.length
							&& BrowseRoutes.PRIVACY[privacy].equals(r.privacy))
					|| family > 0 && !BrowseRoutes.suits(r, family))
				continue;
			rooms.add(BrowseRoutes.room(server, r, null));
		}
		JsonObject data = new JsonObject();
		data.addProperty("total", rooms.size());
		data.add("rooms", rooms);
		return data;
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
