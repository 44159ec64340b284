// Stand-in for the app's API server: the user's reviews (written ones, a new one for a stay), the
// user's favourite rooms, and file uploads (stored, then served back under files/).
package ayyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers four handlers that share the server's Store. The two list routes filter the store's
 * reviews or favourites by the session user, then send one page through RoomRoutes.page.
 * appraise/submit accepts only the caller's own order with status 4 and appraiseState 2, checks
 * each score against its maximum, marks the order reviewed and stores the review. upload reads the
 * body as ISO-8859-1 text so each byte maps to one char and back, takes the "Filedata" part, and
 * saves it under a fresh name whose extension is the upload's own if it is 1-5 lowercase letters
 * or digits, else jpg.
 */
class ReviewRoutes {

	static void register(ApiServer server) {
		Store store = server.store();

		// The reviews the user has written, newest first: {"appraiseList":[...]}; uid, zend, page.
		server.route("appraise/list", p -> {
			Data.User user = server.user(p);
			List<Data.Review> mine = new ArrayList<>();
			for (Data.Review r : store.reviews()) if (r.uid.equals(user.uid)) mine.add(0, r);
			JsonArray list = new JsonArray();
			for (Data.Review r : RoomRoutes.page(mine, p)) {
				Data.Order o = store.order(r.orderId);
				Data.Room room = store.room(r.roomId);
				JsonObject v = new JsonObject();
				v.addProperty("orderNo", o != null ? o.orderNum : "");
				v.addProperty("roomName", room != null ? room.title : "");
				v.addProperty("guestName", o != null && o.guestName != null ? o.guestName : user.nickname);
				v.addProperty("checkInTime", o != null ? o.startDate : "");
				v.addProperty("checkOutTime", o != null ? o.endDate : "");
				v.addProperty("overallScore", r.overallScore);
				v.addProperty("decorScore", r.decorScore);
				v.addProperty("hygieneScore", r.hygieneScore);
				v.addProperty("serviceScore", r.serviceScore);
				v.addProperty("imageDescScore", r.imageDescScore);
				v.addProperty("content", r.content);
				v.add("images", ApiServer.GSON.toJsonTree(urls(server, r.images)));
				boolean replied = r.replyContent != null && !r.replyContent.isEmpty();
				v.addProperty("replyState", replied ? 1 : 0);
				v.addProperty("replyContent", replied ? r.replyContent : "");
				v.add("replyImages", ApiServer.GSON.toJsonTree(urls(server, r.replyImages)));
				list.add(v);
			}
			JsonObject data = new JsonObject();
			data.add("appraiseList", list);
			return data;
		});

		// A review of a stay the user has not reviewed yet; the order then counts as reviewed.
		server.route("appraise/submit", p -> {
			Data.User user = server.user(p);
			Data.Order order = store.order(ApiServer.required(p, "orderId"));
			if (order == null || !order.uid.equals(user.uid)) throw new Failure("没有这个订单");
			if (order.status != 4 || order.appraiseState != 2) throw new Failure("该订单已评价或不能评价");
			Data.Review r = new Data.Review();
			r.overallScore = score(p, "overallScore", 3);
			r.decorScore = score(p, "decorScore", 5);
			r.imageDescScore = score(p, "imageDescScore", 5);
			r.hygieneScore = score(p, "hygieneScore", 5);
			r.serviceScore = score(p, "serviceScore", 5);
			r.recommend = ApiServer.intParam(p, "recommend", 2) == 1 ? 1 : 2;
			r.content = ApiServer.param(p, "content", null);
			if (r.content == null) throw new Failure("请输入评价内容");
			for (int i = 1; i <= 4; i++) {
				String image = ApiServer.param(p, "image" + i, null);
				if (image != null) r.images.add(image);
			}
			r.orderId = order.id;
			r.uid = user.uid;
			r.roomId = order.roomId;
			r.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			order.appraiseState = 1;
			store.addReview(r);
			return new ApiServer.Reply(0, "评价成功", null);
		});

		// The user's favourite rooms by pages: {"total":N,"rooms":[...]}; uid, zend, page, type "favorite".
		server.route("favorite/list", p -> {
			Data.User user = server.user(p);
			List<Data.Room> rooms = new ArrayList<>();
			for (String id : new ArrayList<>(store.favorites(user.uid))) {
				Data.Room room = store.room(id);
				if (room != null) rooms.add(room);
			}
			JsonArray list = new JsonArray();
			for (Data.Room room : RoomRoutes.page(rooms, p)) list.add(BrowseRoutes.room(server, room, user.uid));
			JsonObject data = new JsonObject();
			data.addProperty("total", rooms.size());
			data.add("rooms", list);
			return data;
		});

		// A file posted as multipart/form-data under "Filedata": stored, replied as {"url":...}.
		server.route("upload", p -> {
			String[] file = filePart(server.requestBody(), server.requestType(), "Filedata");
			if (file == null || file[1].isEmpty()) throw new Failure("没有上传文件");
			String ext = file[0].replaceAll("^.*\\.", "").toLowerCase();
			String name = store.newFileName(ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
			store.putFile(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
			return new ApiServer.Reply(0, "上传成功", Map.of("url", server.fileUrl("files/" + name)));
		});
	}

	private static int score(Map<String, String> p, String name, int max) {
		int score = ApiServer.intParam(p, name, 0);
		if (score < 1 || score > max) throw new Failure("评分不正确: " + name);
		return score;
	}

	private static List<String> urls(ApiServer server, List<String> names) {
		List<String> urls = new ArrayList<>();
		if (names != null) for (String n : names) urls.add(server.fileUrl(n));
		return urls;
	}

	/** The file name and the bytes (as ISO-8859-1 text) of the named part of a multipart body, or null. */
	private static String[] filePart(byte[] body, String type, String field) {
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (body == null || b < 0) return null;
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) continue;
			String head = part.substring(0, end);
			if (!head.contains("name=\"" + field + "\"")) continue;
			int f = head.indexOf("filename=\"");
			String name = f < 0 ? "" : head.substring(f + 10, head.indexOf('"', f + 10));
			String data = part.substring(end + 4);
			return new String[] { name, data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data };
		}
		return null;
	}
}
