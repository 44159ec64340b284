// Stand-in for the app's API server: orders (submit, list, details, cancel), a room's schedule with its prices and
// free rooms, the rent-coin balance, recharges and paying with rent coins, and where an online payment goes on.
package ayyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class OrderRoutes {

	private static KeyPair alipayKeys;

	static void register(ApiServer server) {
		Store store = server.store();
		server.route("room/schedule", p -> {
			Data.Room room = RoomRoutes.room(store, p);
			LocalDate[] stay = stay(p);
			JsonArray days = new JsonArray();
			for (LocalDate d = stay[0]; !d.isAfter(stay[1]); d = d.plusDays(1)) {
				JsonObject day = new JsonObject();
				day.addProperty("date", d.toString());
				day.addProperty("price", RoomRoutes.price(room, d));
				day.addProperty("available", RoomRoutes.roomsLeft(store, room, d));
				days.add(day);
			}
			JsonObject schedule = new JsonObject();
			schedule.add("dayList", days);
			return schedule;
		});
		server.route("order/submit", p -> {
			Data.User user = server.user(p);
			Data.Room room = RoomRoutes.room(store, p);
			LocalDate[] stay = stay(p);
			String name = ApiServer.required(p, "guestName");
			int rooms = ApiServer.intParam(p, "roomCount", 1), guests = ApiServer.intParam(p, "guestCount", 1);
			if (rooms < 1 || guests < 1) throw new Failure("房间数和入住人数至少为1");
			synchronized (store) {
				for (LocalDate d = stay[0]; d.isBefore(stay[1]); d = d.plusDays(1))
					if (RoomRoutes.roomsLeft(store, room, d) < rooms) throw new Failure(d + " 已没有" + rooms + "间空房，请重新选择日期");
				Data.Order o = newOrder(store, user);
				o.roomId = room.id;
				o.startDate = stay[0].toString();
				o.endDate = stay[1].toString();
				o.guestName = name;
				o.guestPhone = user.mobile;
				o.note = ApiServer.param(p, "remark", "");
				o.roomCount = rooms;
				o.guestCount = guests;
				o.status = 1;
				o.totalPrice = cents(stayPrice(room, stay[0], stay[1]) * rooms);
				o.prepayPrice = cents(o.totalPrice * room.payPercent / 10);
				return new ApiServer.Reply(0, "订单已提交，等待房东确认", item(server, o));
			}
		});
		server.route("order/list", p -> {
			Data.User user = server.user(p);
			boolean toReview = ApiServer.intParam(p, "model", 0) == 4;
			List<Data.Order> orders = new ArrayList<>();
			for (Data.Order o : store.orders())
				if (user.uid.equals(o.uid) && o.roomId != null && (!toReview || o.status == 4 && o.appraiseState == 2))
					orders.add(0, o);
			JsonArray items = new JsonArray();
			for (Data.Order o : RoomRoutes.page(orders, p)) items.add(item(server, o));
			return items;
		});
		server.route("order/info", p -> {
			Data.Order o = order(store, server.user(p), p);
			if (o.roomId == null) throw new Failure("充值订单没有详情");
			return item(server, o);
		});
		server.route("order/detail", p -> {
			Data.User user = store.user(ApiServer.param(p, "uid", ""));
			if (user == null || !String.valueOf(user.utype).equals(p.get("utype")) || !Objects.equals(user.urnd, p.get("urnd"))
					|| !Objects.equals(user.uzend, p.get("uzend"))) throw new Failure("账户信息不符");
			order(store, user, p);
			return null;
		});
		server.route("order/cancel", p -> {
			synchronized (store) {
				Data.Order o = order(store, server.user(p), p);
				if (o.status != 1 && o.status != 2) throw new Failure("订单已不能取消");
				o.status = 5;
			}
			return new ApiServer.Reply(0, "订单已取消", null);
		});
		server.route("order/pay", p -> {
			synchronized (store) {
				Data.User user = server.user(p);
				Data.Order o = order(store, user, p);
				double due = due(o);
				if (o.roomId == null) throw new Failure("充值订单不能用租币支付");
				if (user.rentCoins < due) throw new Failure("租币余额不足，请充值");
				user.rentCoins = cents(user.rentCoins - due);
				o.rentCoins = cents(o.rentCoins + due);
				o.status = 3;
				return new ApiServer.Reply(0, "支付成功", coins(user.rentCoins));
			}
		});
		server.route("user/balance", p -> {
			Data.User user = server.user(p);
			JsonObject info = new JsonObject();
			info.addProperty("balance", coins(user.rentCoins));
			info.addProperty("province", ApiServer.nz(user.province));
			info.addProperty("city", ApiServer.nz(user.city));
			info.addProperty("gender", user.gender == 1 ? "男" : user.gender == 2 ? "女" : "");
			return info;
		});
		server.route("coin/recharge", p -> {
			Data.User user = server.user(p);
			int amount = ApiServer.intParam(p, "amount", 0);
			if (amount <= 0) throw new Failure("充值金额必须大于0");
			Data.Order o;
			synchronized (store) {
				o = newOrder(store, user);
				o.totalPrice = o.prepayPrice = amount;
				o.status = 2;
			}
			JsonObject recharge = new JsonObject();
			recharge.addProperty("orderId", o.id);
			recharge.addProperty("price", String.valueOf(amount));
			recharge.addProperty("orderNum", o.orderNum);
			return recharge;
		});
		server.route("pay/order", p -> payUrl(server, p, false));
		server.route("pay/recharge", p -> payUrl(server, p, true));
		server.route("pay/prepay", p -> payUrl(server, p, true));
		// the address a payment call gives: the WeChat prepayment (payType 5), else what the web cashier asks for
		server.route("pay/page", p -> {
			Data.Order o = store.order(ApiServer.required(p, "orderId"));
			if (o == null) throw new Failure("没有这个订单");
			double due = due(o);
			JsonObject page = new JsonObject();
			if ("5".equals(p.get("payType"))) {
				// WeChat Pay's app payment takes its prepayId from WeChat's unified order call,
				// and a sign made with the merchant key over these fields. This stub builds the
				// prepayId from "wx", the order number and the clock, sends a fixed partnerId, and
				// adds no sign.
				page.addProperty("partnerId", "ayy");
				page.addProperty("prepayId", "wx" + o.orderNum + Long.toHexString(System.nanoTime()));
				page.addProperty("packageValue", "Sign=WXPay");
				page.addProperty("nonceStr", Long.toHexString(Double.doubleToLongBits(Math.random())));
				page.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			} else {
				page.addProperty("orderNum", o.orderNum);
				page.addProperty("amount", due);
			}
			return page;
		});
		// signs the Alipay app payment of an order's amount due (RSA, with a key of this server's run)
		server.route("pay/rent", p -> {
			Data.Order o = store.order(ApiServer.required(p, "orderId"));
			if (o == null || !o.orderNum.equals(p.get("orderNum"))) throw new Failure("没有这个订单");
			String price = ApiServer.required(p, "price");
			try {
				if (Math.abs(Double.parseDouble(price) - due(o)) >= 0.005) throw new Failure("支付金额与订单不符");
			} catch (NumberFormatException e) {
				throw new Failure("支付金额不对: " + price);
			}
			try {
				Signature sign = Signature.getInstance("SHA1withRSA");
				sign.initSign(alipayKeys().getPrivate());
				sign.update(("out_trade_no=" + o.orderNum + "&subject=" + ApiServer.param(p, "title", "") + "&body=" + o.id
						+ "&total_fee=" + price).getBytes(StandardCharsets.UTF_8));
				return Base64.getEncoder().encodeToString(sign.sign());
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** One room's price for the nights from start to end, as the order form reckons it: less the month (30+ nights) or week (7+) discount, to the cent. */
	static double stayPrice(Data.Room room, LocalDate start, LocalDate end) {
		double total = 0;
		for (LocalDate d = start; d.isBefore(end); d = d.plusDays(1)) total += RoomRoutes.price(room, d);
		long nights = ChronoUnit.DAYS.between(start, end);
		double discount = nights >= 30 ? room.monthDiscount : nights >= 7 ? room.weekDiscount : 0;
		return cents(discount > 0 ? total * discount / 10 : total);
	}

	/** startDate and endDate (yyyy-MM-dd), the second later. */
	private static LocalDate[] stay(Map<String, String> p) {
		try {
			LocalDate[] stay = { LocalDate.parse(ApiServer.required(p, "startDate")), LocalDate.parse(ApiServer.required(p, "endDate")) };
			if (!stay[1].isAfter(stay[0])) throw new Failure("退房日期须晚于入住日期");
			return stay;
		} catch (DateTimeParseException e) {
			throw new Failure("日期不对: " + e.getParsedString());
		}
	}

	/** The user's order named by "orderId". */
	private static Data.Order order(Store store, Data.User user, Map<String, String> p) {
		Data.Order o = store.order(ApiServer.required(p, "orderId"));
		if (o == null || !user.uid.equals(o.uid)) throw new Failure("没有这个订单");
		return o;
	}

	/** A new order of the user, in the store: the next number, and its order number of today's date. */
	private static Data.Order newOrder(Store store, Data.User user) {
		long last = 5000;
		for (Data.Order o : store.orders()) if (o.id.matches("\\d{1,12}")) last = Math.max(last, Long.parseLong(o.id));
		Data.Order o = new Data.Order();
		o.id = String.valueOf(last + 1);
		o.orderNum = LocalDate.now().toString().replace("-", "") + o.id;
		o.uid = user.uid;
		store.addOrder(o);
		return o;
	}

	/** What is left to pay of an order awaiting payment: its deposit (or recharge) less the rent coins paid. */
	private static double due(Data.Order o) {
		if (o.status != 2) throw new Failure("订单不是待支付状态");
		return cents(o.prepayPrice - o.rentCoins);
	}

	/** Where the app goes on with paying the user's order (or recharge): the web cashier (payType 1 Alipay, 2 bank card) or the WeChat prepayment (5). */
	private static String payUrl(ApiServer server, Map<String, String> p, boolean recharge) {
		Data.Order o = order(server.store(), server.user(p), p);
		if ((o.roomId == null) != recharge) throw new Failure(recharge ? "不是充值订单" : "不是房间订单");
		due(o);
		String type = ApiServer.required(p, "payType");
		if (!type.matches("[125]")) throw new Failure("不支持的支付方式: " + type);
		return server.fileUrl("pay/page?orderId=" + o.id + "&payType=" + type);
	}

	/** An order as the app's model.AppraiseItem reads it; prepayPrice is the part of the deposit not paid in rent coins. */
	static JsonObject item(ApiServer server, Data.Order o) {
		Data.Room room = server.store().room(o.roomId);
		JsonObject item = new JsonObject();
		item.addProperty("orderId", o.id);
		item.addProperty("orderNum", o.orderNum);
		item.addProperty("status", String.valueOf(o.status));
		item.addProperty("title", room.title);
		item.addProperty("roomId", room.id);
		item.addProperty("roomImUrl", room.photos.isEmpty() ? "" : server.fileUrl(room.photos.get(0)));
		item.addProperty("city", room.city);
		item.addProperty("address", room.address);
		item.addProperty("startDate", o.startDate);
		item.addProperty("endDate", o.endDate);
		item.addProperty("days", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(o.startDate), LocalDate.parse(o.endDate))));
		item.addProperty("guestCount", String.valueOf(o.guestCount));
		item.addProperty("roomCount", String.valueOf(o.roomCount));
		item.addProperty("price", String.valueOf(room.price));
		item.addProperty("totalPrice", o.totalPrice);
		item.addProperty("prepayPrice", cents(o.prepayPrice - o.rentCoins));
		item.addProperty("rentCoins", o.rentCoins);
		item.addProperty("landlordPhone", server.store().host(room.hostId).phone);
		item.addProperty("guestName", o.guestName);
		item.addProperty("guestPhone", o.guestPhone);
		item.addProperty("note", ApiServer.nz(o.note));
		item.addProperty("appraiseState", o.appraiseState);
		return item;
	}

	private static double cents(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	/** A rent-coin amount as text: 500, 371.6. */
	private static String coins(double amount) {
		return BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
	}

	private static synchronized KeyPair alipayKeys() throws GeneralSecurityException {
		if (alipayKeys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			alipayKeys = generator.generateKeyPair();
		}
		return alipayKeys;
	}
}
