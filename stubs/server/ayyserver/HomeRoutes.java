// Stand-in for the app's API server: the home tab's calls (home data, recommendations, the latest version, the start log).
package ayyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class HomeRoutes {

	public static void register(ApiServer server) {
		Store store = server.store();
		// params region, district, version, type, from: the banners and all the cities, in data order;
		// an app whose version is not the latest gets the version instead (code 1)
		server.route("home/data", p -> {
			Data.Version v = store.version();
			if (ApiServer.intParam(p, "version", v.ver) != v.ver) return new ApiServer.Reply(1, "发现新版本", version(server));
			return homeData(server, store.banners(), store.cities());
		});
		// no params: the banners and cities that lead to rooms, in data order
		server.route("home/recommend", p -> {
			List<Data.Room> rooms = store.rooms();
			List<Data.Banner> banners = new ArrayList<>();
			for (Data.Banner b : store.banners()) {
				Data.Subject s = b.type == 3 ? store.subject(b.specialId) : null;
				if (s != null ? !s.roomIds.isEmpty() : rooms.stream().anyMatch(r -> r.city.equals(b.city)
						&& (b.type != 2 || b.landmark.equals(r.landmark)))) banners.add(b);
			}
			List<Data.City> cities = new ArrayList<>();
			for (Data.City c : store.cities())
				if (rooms.stream().anyMatch(r -> r.city.equals(c.name))) cities.add(c);
			return homeData(server, banners, cities);
		});
		// params version, type, from, ...: the latest version, code 1
		server.route("home/version", p -> new ApiServer.Reply(1, "ok", version(server)));
		// params uid, zend (when logged in), version: logs the start, for the user only when the session holds
		server.route("stats/app", p -> {
			Data.Start s = new Data.Start();
			s.version = ApiServer.intParam(p, "version", 0);
			// "" when no session holds: logged as a start without a user
			s.uid = ApiServer.nz(p.containsKey("uid") ? BrowseRoutes.viewer(server, p) : null);
			store.addStart(s);
			JsonObject data = new JsonObject();
			data.addProperty("starts", store.starts().size());
			return data;
		});
	}

	/** {ver, ver2, url, description} of the latest version. */
	static JsonObject version(ApiServer server) {
		Data.Version v = server.store().version();
		JsonObject o = new JsonObject();
		o.addProperty("ver", v.ver);
		o.addProperty("ver2", ApiServer.nz(v.ver2));
		o.addProperty("url", server.fileUrl(v.url));
		o.addProperty("description", ApiServer.nz(v.description));
		return o;
	}

	private static JsonElement homeData(ApiServer server, List<Data.Banner> bannerList, List<Data.City> cityList) {
		JsonArray banners = new JsonArray();
		for (Data.Banner b : bannerList) {
			JsonObject o = new JsonObject();
			o.addProperty("type", b.type);
			o.addProperty("city", ApiServer.nz(b.city));
			o.addProperty("landmark", ApiServer.nz(b.landmark));
			o.addProperty("name", ApiServer.nz(b.name));
			o.addProperty("specialId", ApiServer.nz(b.specialId));
			o.addProperty("imageUrl", server.fileUrl(b.imageUrl));
			banners.add(o);
		}
		JsonArray cities = new JsonArray();
		for (Data.City c : cityList) {
			JsonObject o = new JsonObject();
			o.addProperty("name", c.name);
			o.addProperty("province", ApiServer.nz(c.province));
			o.addProperty("pinyin", ApiServer.nz(c.pinyin));
			o.addProperty("letter", ApiServer.nz(c.letter));
			o.addProperty("imageUrl", server.fileUrl(c.imageUrl));
			cities.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("banners", banners);
		data.add("cities", cities);
		return data;
	}
}
