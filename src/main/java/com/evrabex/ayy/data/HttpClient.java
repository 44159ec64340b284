package com.evrabex.ayy.data;

import com.evrabex.ayy.util.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one network layer: each call posts its request's parameters to the server off the UI
 * thread, and hands the JSON reply back to the request, which messages its screen.
 */
public class HttpClient {

	private static final int TIMEOUT = 15000;
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void send(final HttpRequest request, final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					request.onReply(JsonParser.parseString(post(url, request.params)).getAsJsonObject());
				} catch (Exception e) {
					ToastUtil.log(url + ": " + e);
					request.onError("网络连接失败，请稍后再试");
				}
			}
		});
	}

	/** Posts the parameters as a form and returns the reply's text. */
	static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
		} finally {
			connection.disconnect();
		}
	}

	/** The stream's text (UTF-8), read to its end; the stream is closed after. */
	public static String read(InputStream in) throws Exception {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			reply.write(buffer, 0, n);
		}
		in.close();
		return reply.toString("UTF-8");
	}
}
