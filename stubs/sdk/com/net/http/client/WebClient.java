// Stand-in for the HTTP client com.net.http.client (not the vendor's code): an asynchronous GET with
// HttpURLConnection on a background thread; the body (or the failure) reaches the callback on the main looper.
package com.net.http.client;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebClient {

	/** What a GET hands back. */
	public interface Callback {

		void onSuccess(String body);

		void onFailure(Throwable error);
	}

	private static final int TIMEOUT_MS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public WebClient() {
	}

	/** GETs url; a 2xx body goes to onSuccess as UTF-8 text, anything else to onFailure. */
	public void get(final String url, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = fetch(url);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e);
						}
					});
				}
			}
		}, "WebClient").start();
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
