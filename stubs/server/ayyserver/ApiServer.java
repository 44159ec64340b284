// Stand-in for the app's API server: a small HTTP server on 127.0.0.1 that answers the app's calls
// (form-encoded POST or GET in, {"status","message","data"} JSON out) from the state in Store, and serves /files/<name>.
package ayyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ApiServer {

	public static final int DEFAULT_PORT = 8380;

	/**
	 * One call: the request's parameters in, the reply's "data" out (a JsonElement, any object
	 * Gson writes, or a {@link Reply} that also names its code and message); throw {@link Failure}
	 * for a failure reply.
	 */
	public interface Handler {
		Object handle(Map<String, String> params);
	}

	/** A success reply with its own message, and the code the app sends its screen (0: none). */
	public static class Reply {
		final int code;
		final String message;
		final Object data;

		public Reply(int code, String message, Object data) {
			this.code = code;
			this.message = message;
			this.data = data;
		}
	}

	/** A reply written as it is, without the envelope: the stand-ins of other servers' calls (WeChat's code exchange). */
	public static class Raw {
		final JsonObject body;

		public Raw(JsonObject body) {
			this.body = body;
		}
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Handler> routes = new HashMap<>();
	/** "http://host:port/" as the current request addressed this server. */
	private final ThreadLocal<String> base = new ThreadLocal<>();
	/** The current request's body and Content-Type (a multipart body is not parsed into the params). */
	private final ThreadLocal<byte[]> body = new ThreadLocal<>();
	private final ThreadLocal<String> type = new ThreadLocal<>();

	private ApiServer(int port, Store store) throws IOException {
		this.store = store;
		registerRoutes();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "ayy-api");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
		http.start();
	}

	/** Starts on the port (0 = any free one) with the state loaded from the data file (see {@link Store#load()}). */
	public static ApiServer start(int port) {
		return start(port, Store.load());
	}

	public static ApiServer start(int port, Store store) {
		System.setProperty("java.awt.headless", "true");
		try {
			return new ApiServer(port, store);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot start the API server on port " + port, e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public Store store() { return store; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("API server on http://127.0.0.1:" + s.port() + "/");
		Thread.currentThread().join();
	}

	// routes: each area registers its own, from a class of its own

	private void registerRoutes() {
		HomeRoutes.register(this);
		MeRoutes.register(this);
		AccountRoutes.register(this);
		ChatRoutes.register(this);
		RoomRoutes.register(this);
		BrowseRoutes.register(this);
		ReviewRoutes.register(this);
		MapRoutes.register(this);
		OrderRoutes.register(this);
	}

	/** The user a call names by "uid", with the session "zend" of its login; else 112, the login has expired. */
	public Data.User user(Map<String, String> p) {
		Data.User user = store.user(param(p, "uid", ""));
		if (user == null || user.zend == null || !user.zend.equals(p.get("zend"))) {
			throw new Failure("登录已过期，请重新登录", 112);
		}
		return user;
	}

	/** Adds (or replaces) the handler of a path such as "room/list". */
	public synchronized void route(String path, Handler handler) {
		routes.put(trimSlashes(path), handler);
	}

	// helpers for handlers

	/** An absolute URL for a name in the data such as "files/x.png", on the address the current request came in on. */
	public String fileUrl(String name) {
		if (name == null || name.isEmpty()) return "";
		if (name.startsWith("http://") || name.startsWith("https://")) return name;
		String b = base.get();
		return (b != null ? b : "http://127.0.0.1:" + port() + "/") + trimSlashes(name);
	}

	/** The body of the request being handled, as it came (e.g. a multipart upload). */
	public byte[] requestBody() { return body.get(); }

	/** The Content-Type of the request being handled, or null. */
	public String requestType() { return type.get(); }

	/** The parameter, or def when missing or blank. */
	public static String param(Map<String, String> p, String name, String def) {
		String v = p.get(name);
		return v == null || v.isBlank() ? def : v.trim();
	}

	/** The parameter, failing when missing or blank. */
	public static String required(Map<String, String> p, String name) {
		String v = param(p, name, null);
		if (v == null) throw new Failure("缺少参数 " + name);
		return v;
	}

	/** The integer parameter, or def when missing or blank; failing when it is not a number. */
	public static int intParam(Map<String, String> p, String name, int def) {
		String v = param(p, name, null);
		if (v == null) return def;
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Failure("参数 " + name + " 不是整数: " + v);
		}
	}

	static String nz(String s) { return s == null ? "" : s; }

	private static String trimSlashes(String s) {
		int a = 0, b = s.length();
		while (a < b && s.charAt(a) == '/') a++;
		while (b > a && s.charAt(b - 1) == '/') b--;
		return s.substring(a, b);
	}

	// HTTP

	private void exchange(HttpExchange ex) throws IOException {
		try (ex) {
			String host = ex.getRequestHeaders().getFirst("Host");
			base.set("http://" + (host != null && host.matches("[\\w.\\-:\\[\\]]+") ? host : "127.0.0.1:" + port()) + "/");
			String path = trimSlashes(ex.getRequestURI().getRawPath());
			String method = ex.getRequestMethod();
			if (path.startsWith("files/") && (method.equals("GET") || method.equals("HEAD"))) {
				serveFile(ex, URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8));
				return;
			}
			if (!method.equals("POST") && !method.equals("GET")) {
				reply(ex, 405, failure("不支持的请求方法 " + method));
				return;
			}
			Handler h;
			synchronized (this) { h = routes.get(path); }
			if (h == null) {
				reply(ex, 404, failure("没有这个接口: /" + path));
				return;
			}
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			this.body.set(body);
			this.type.set(type);
			if (type == null || !type.toLowerCase().startsWith("multipart/"))
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			JsonObject out;
			int code = 200;
			try {
				Object result = h.handle(params);
				if (result instanceof Raw) {
					reply(ex, 200, ((Raw) result).body);
					return;
				}
				Reply r = result instanceof Reply ? (Reply) result : new Reply(0, "ok", result);
				out = new JsonObject();
				out.addProperty("status", 1);
				if (r.code != 0) out.addProperty("code", r.code);
				out.addProperty("message", r.message);
				out.add("data", r.data instanceof JsonElement ? (JsonElement) r.data : GSON.toJsonTree(r.data));
			} catch (Failure f) {
				out = failure(f.getMessage());
				if (f.code != 0) out.addProperty("code", f.code);
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = 500;
				out = failure("服务器内部错误: " + e);
			}
			reply(ex, code, out);
		} finally {
			base.remove();
			body.remove();
			type.remove();
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static JsonObject failure(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("message", message);
		return o;
	}

	private static void reply(HttpExchange ex, int code, JsonObject body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
		if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] bytes = store.file(name);
		if (bytes == null && name.toLowerCase().endsWith(".png") && !name.isEmpty()) bytes = placeholderPng(name);
		if (bytes == null) {
			reply(ex, 404, failure("没有这个文件: " + name));
			return;
		}
		String n = name.toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".gif") ? "image/gif" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
				: n.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
		send(ex, 200, type, bytes);
	}

	/** A 64x48 PNG of one colour, chosen from the name's hash. */
	static byte[] placeholderPng(String name) {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int h = name.hashCode();
		int rgb = Color.HSBtoRGB((h & 0xffff) / 65536f, 0.35f + ((h >>> 16) & 0xff) / 1024f, 0.85f);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
