// Stand-in for the app's API server: the "Me" tab's calls (avatar, profile, a province's cities, feedback, the user's pushes).
package ayyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class MeRoutes {

	static void register(ApiServer server) {
		server.route("user/info", p -> avatar(server, p));
		server.route("user/profile", p -> profile(server, p));
		server.route("city/province", p -> provinceCities(server, p));
		server.route("user/feedback", p -> feedback(server, p));
		server.route("stats/user", p -> userPushes(server, p));
	}

	/** Makes a picture uploaded to this server (its address, "avatar") the user's avatar. Params uid, zend, avatar. */
	private static Object avatar(ApiServer server, Map<String, String> p) {
		Data.User user = server.user(p);
		String url = ApiServer.required(p, "avatar");
		int at = url.indexOf("/files/");
		String name = at < 0 ? "" : URLDecoder.decode(url.substring(at + 7), StandardCharsets.UTF_8);
		if (name.isEmpty() || server.store().file(name) == null) throw new Failure("头像图片不存在，请重新上传");
		synchronized (server.store()) {
			user.avatar = "files/" + name;
		}
		JsonObject data = new JsonObject();
		data.addProperty("avatar", server.fileUrl(user.avatar));
		return new ApiServer.Reply(0, "头像已更换", data);
	}

	/** Saves nickname (required), province, city (one of the province's) and gender (男, 女 or blank). */
	private static Object profile(ApiServer server, Map<String, String> p) {
		Data.User user = server.user(p);
		String name = ApiServer.param(p, "name", null);
		if (name == null) throw new Failure("用户昵称不能为空！");
		String province = ApiServer.param(p, "province", ""), city = ApiServer.param(p, "city", "");
		String gender = ApiServer.param(p, "gender", "");
		int g = gender.equals("男") ? 1 : gender.equals("女") ? 2 : 0;
		if (g == 0 && !gender.isEmpty()) throw new Failure("性别只能是男或女");
		Data.City c = city.isEmpty() ? null : server.store().city(city);
		if (!city.isEmpty() && (c == null || !c.province.equals(province))) throw new Failure(city + "不是" + province + "的城市");
		synchronized (server.store()) {
			user.nickname = name;
			user.province = province;
			user.city = city;
			user.gender = g;
		}
		return new ApiServer.Reply(0, "资料修改成功", null);
	}

	/** The cities of a province among the server's cities, in data order: [{"name"}]. */
	private static Object provinceCities(ApiServer server, Map<String, String> p) {
		String province = ApiServer.required(p, "province");
		JsonArray cities = new JsonArray();
		for (Data.City c : server.store().cities()) {
			if (province.equals(c.province)) {
				JsonObject o = new JsonObject();
				o.addProperty("name", c.name);
				cities.add(o);
			}
		}
		return cities;
	}

	/** Keeps the feedback text with its contact; both required. */
	private static Object feedback(ApiServer server, Map<String, String> p) {
		Data.Feedback f = new Data.Feedback();
		f.content = ApiServer.param(p, "content", null);
		f.contact = ApiServer.param(p, "contact", null);
		if (f.content == null || f.contact == null) throw new Failure("请填写意见和联系方式");
		server.store().addFeedback(f);
		return new ApiServer.Reply(0, "提交成功", null);
	}

	private static final String[] ORDER_STATES = { "等待房东确认", "房东已确认，请付款", "已付款", "已入住，欢迎评价" };

	/** The user's pushes, one for each room order in its present state: {"list":[{cid, status, str, uid, eid, num}]}. Params uid, zend. */
	private static Object userPushes(ApiServer server, Map<String, String> p) {
		Data.User user = server.user(p);
		JsonArray list = new JsonArray();
		for (Data.Order o : server.store().orders()) {
			if (!user.uid.equals(o.uid) || o.roomId == null) continue; // a recharge is no room order
			JsonObject push = new JsonObject();
			push.addProperty("cid", o.id);
			push.addProperty("status", o.status);
			boolean open = o.status >= 1 && o.status <= ORDER_STATES.length;
			push.addProperty("str", "订单" + o.orderNum + (open ? ORDER_STATES[o.status - 1] : "已关闭"));
			push.addProperty("uid", user.uid);
			push.addProperty("eid", o.roomId);
			push.addProperty("num", o.roomCount);
			list.add(push);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}
}
