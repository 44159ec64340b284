// Stand-in for the app's API server: the account calls (login by password or SMS code, SMS codes, password change,
// sign-in with a QQ, Weibo or WeChat identity and linking it to the account, the device's push token), and the
// stand-in of WeChat's own code exchange (sns/oauth2/access_token, answered in WeChat's format).
package ayyserver;

import com.google.gson.JsonObject;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class AccountRoutes {

	static void register(ApiServer server) {
		Store store = server.store();
		// mobile → 32 (the code is kept by the store)
		server.route("user/smsCode", p -> {
			String mobile = ApiServer.param(p, "mobile", "");
			if (!mobile.matches("1\\d{10}")) throw new Failure("请输入正确的手机号码");
			store.issueSmsCode(mobile);
			return new ApiServer.Reply(0, "验证码已发送", null);
		});
		// mobile, password (type 0) or code (type 1) → 1 LoginResult; an SMS code opens a new number's account
		server.route("user/login", p -> {
			String mobile = ApiServer.param(p, "mobile", "");
			if (ApiServer.intParam(p, "type", 0) == 1) return login(server, smsUser(store, mobile, p));
			Data.User user = store.userByMobile(mobile);
			if (user == null || user.password == null || !user.password.equals(p.get("password")))
				throw new Failure("手机号或密码错误");
			return login(server, user);
		});
		// mobile, code, type → 1 LoginResult of the account the number is bound to
		server.route("user/bindPhone", p -> login(server, smsUser(store, ApiServer.param(p, "mobile", ""), p)));
		// mobile, code, password → 1
		server.route("user/password", p -> {
			String mobile = ApiServer.param(p, "mobile", ""), password = ApiServer.required(p, "password");
			Data.User user = store.userByMobile(mobile);
			if (user == null) throw new Failure("该手机号尚未注册");
			if (!store.useSmsCode(mobile, p.get("code"))) throw new Failure("验证码错误或已失效");
			user.password = password;
			return new ApiServer.Reply(0, "修改密码成功", null);
		});
		// channel, openId, accessToken, expiresIn, nickname → 1 LoginResult of the linked account; 82 none linked;
		// 83 no authorisation to register with
		server.route("user/oauth", p -> {
			String channel = channel(p), openId = ApiServer.required(p, "openId");
			if (ApiServer.param(p, "accessToken", null) == null) throw new Failure("授权信息不完整，请验证手机号码登录", 83);
			Data.User user = linked(store, channel, openId);
			if (user == null) return new ApiServer.Reply(82, "该帐号尚未绑定，请登录要绑定的帐号", null);
			return login(server, user);
		});
		// uid, zend, channel, openId, ... → 51 (linked; nothing to link when openId is blank); 53 linked elsewhere
		server.route("user/openid", p -> {
			Data.User user = server.user(p);
			String openId = ApiServer.param(p, "openId", null);
			if (openId == null) return new ApiServer.Reply(51, "登录成功！", null);
			String channel = channel(p);
			synchronized (store) {
				Data.User other = linked(store, channel, openId);
				if (other != null && other != user) throw new Failure("该帐号已绑定其他用户", 53);
				user.openIds.put(channel, openId);
			}
			return new ApiServer.Reply(51, "绑定成功", null);
		});
		// uid, zend → 48 BindStatus
		server.route("user/bindStatus", p -> {
			Map<String, String> ids = server.user(p).openIds;
			JsonObject o = new JsonObject();
			o.addProperty("qqStatus", ids.containsKey("qq") ? 1 : 0);
			o.addProperty("weiboStatus", ids.containsKey("weibo") ? 1 : 0);
			o.addProperty("weixinStatus", ids.containsKey("weixin") ? 1 : 0);
			return o;
		});
		// uid, zend, channel → 67
		server.route("user/unbind", p -> {
			Data.User user = server.user(p);
			if (user.openIds.remove(channel(p)) == null) throw new Failure("尚未绑定该帐号");
			return new ApiServer.Reply(67, "解绑成功", null);
		});
		// uid, utype, urnd, uzend, token, action 0, device → 48: the token (blank: none) now reaches this user only
		server.route("push/register", p -> {
			Data.User user = store.user(ApiServer.param(p, "uid", ""));
			if (user == null || !String.valueOf(user.utype).equals(p.get("utype"))
					|| !ApiServer.param(p, "urnd", "").equals(user.urnd) || !ApiServer.param(p, "uzend", "").equals(user.uzend))
				throw new Failure("登录信息有误，请重新登录");
			String token = ApiServer.param(p, "token", null);
			synchronized (store) {
				if (token != null) for (Data.User u : store.users()) if (token.equals(u.pushToken)) u.pushToken = null;
				user.pushToken = token;
			}
			return new ApiServer.Reply(0, "推送已开启", null);
		});
		// token, action 2, device → 17: the device's token reaches nobody; -17 a token no one holds (stale)
		server.route("push/logout", p -> {
			String token = ApiServer.param(p, "token", null);
			boolean held = token == null;
			synchronized (store) {
				for (Data.User u : store.users()) {
					if (token != null && token.equals(u.pushToken)) {
						u.pushToken = null;
						held = true;
					}
				}
			}
			if (!held) throw new Failure("推送令牌已失效");
			return new ApiServer.Reply(0, "已退出", null);
		});
		// WeChat: appid, secret, code, grant_type → openid, access_token, expires_in; else errcode, errmsg
		server.route("sns/oauth2/access_token", p -> {
			String openId = store.useWeChatCode(ApiServer.param(p, "code", ""));
			JsonObject o = new JsonObject();
			if (openId == null) {
				o.addProperty("errcode", 40029);
				o.addProperty("errmsg", "invalid code");
			} else {
				o.addProperty("openid", openId);
				o.addProperty("access_token", hex());
				o.addProperty("expires_in", 7200);
			}
			return new ApiServer.Raw(o);
		});
	}

	/** A new session for the user, as the LoginResult the app stores. */
	private static JsonObject login(ApiServer server, Data.User user) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", user.uid);
		o.addProperty("zend", server.store().newSession(user));
		o.addProperty("mobile", user.mobile);
		o.addProperty("uname", user.nickname);
		o.addProperty("headpic", server.fileUrl(user.avatar));
		o.addProperty("utype", String.valueOf(user.utype));
		o.addProperty("urnd", user.urnd);
		o.addProperty("uzend", user.uzend);
		return o;
	}

	/** The account of the mobile whose SMS code p names, opened now if the number is new. */
	private static Data.User smsUser(Store store, String mobile, Map<String, String> p) {
		if (!store.useSmsCode(mobile, p.get("code"))) throw new Failure("验证码错误或已失效");
		synchronized (store) {
			Data.User user = store.userByMobile(mobile);
			if (user != null) return user;
			int uid = 10000;
			for (Data.User u : store.users()) uid = Math.max(uid, Integer.parseInt(u.uid));
			user = new Data.User();
			user.uid = String.valueOf(uid + 1);
			user.mobile = mobile;
			user.nickname = "用户" + mobile.substring(7);
			user.province = user.city = user.avatar = "";
			user.utype = 1;
			user.urnd = hex();
			user.uzend = hex();
			store.addUser(user);
			return user;
		}
	}

	private static String channel(Map<String, String> p) {
		String channel = ApiServer.param(p, "channel", "");
		if (!channel.matches("qq|weibo|weixin")) throw new Failure("不支持的帐号类型: " + channel);
		return channel;
	}

	/** The account the identity is linked to, or null. */
	private static Data.User linked(Store store, String channel, String openId) {
		for (Data.User u : store.users()) if (openId.equals(u.openIds.get(channel))) return u;
		return null;
	}

	private static String hex() {
		return String.format("%012x", ThreadLocalRandom.current().nextLong() & 0xffffffffffffL);
	}
}
