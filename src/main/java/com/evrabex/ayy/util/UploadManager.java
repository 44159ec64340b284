package com.evrabex.ayy.util;

import android.app.Activity;

import com.evrabex.ayy.data.HttpClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to the server one after another, off the UI thread: a multipart/form-data POST
 * with the file under the given field. The reply is the server's JSON,
 * {"status":1,"message":"..","data":{"url":"<address of the stored file>"}}; the listeners get the
 * address, or an error code.
 */
public class UploadManager {

	private static final int TIMEOUT = 30000;
	private static final String LINE = "\r\n";
	private static final UploadManager instance = new UploadManager();

	private final List<UploadListener> listeners = new CopyOnWriteArrayList<UploadListener>();
	private final ExecutorService executor = Executors.newFixedThreadPool(1);

	public static UploadManager getInstance() {
		return instance;
	}

	/** Adds a listener; one already added is not added again. */
	public void addListener(UploadListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Makes the listener the only one. */
	public void setListener(UploadListener listener) {
		listeners.clear();
		addListener(listener);
	}

	public void removeListener(UploadListener listener) {
		listeners.remove(listener);
	}

	/** The listeners to tell, after dropping those that are screens already closed. */
	private List<UploadListener> listeners() {
		for (UploadListener listener : listeners) {
			if (listener instanceof Activity && ((Activity) listener).isDestroyed()) {
				listeners.remove(listener);
			}
		}
		return listeners;
	}

	/** Sends the file at filePath to url under the form field fieldName. */
	public void upload(final String filePath, final String fieldName, final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int code;
				try {
					code = post(filePath, fieldName, url);
				} catch (Exception e) {
					ToastUtil.log("upload " + filePath + ": " + e);
					code = -1;
				}
				if (code != 0) {
					for (UploadListener listener : listeners()) {
						listener.onUploadError(code);
					}
				}
			}
		});
	}

	/** Posts the file and tells the listeners; returns 0 when done, else the error code. */
	private int post(String filePath, String fieldName, String url) throws Exception {
		File file = new File(filePath);
		String boundary = "----ayy" + System.currentTimeMillis();
		String type = URLConnection.guessContentTypeFromName(file.getName());
		byte[] head = ("--" + boundary + LINE
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE
				+ "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE + LINE).getBytes("UTF-8");
		byte[] tail = (LINE + "--" + boundary + "--" + LINE).getBytes("UTF-8");
		long total = file.length();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setFixedLengthStreamingMode(head.length + total + tail.length);
			OutputStream out = connection.getOutputStream();
			out.write(head);
			try (InputStream in = new FileInputStream(file)) {
				byte[] buffer = new byte[8192];
				long sent = 0;
				int percent = -1;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					sent += n;
					int now = (int) (sent * 100 / Math.max(total, 1));
					if (now != percent) {
						percent = now;
						for (UploadListener listener : listeners()) {
							listener.onUploadProgress(percent);
						}
					}
				}
			}
			out.write(tail);
			out.close();

			int status = connection.getResponseCode();
			if (status >= 400) {
				return status;
			}
			JsonObject reply = JsonParser.parseString(HttpClient.read(connection.getInputStream())).getAsJsonObject();
			if (!reply.has("status") || reply.get("status").getAsInt() != 1) {
				int code = reply.has("status") ? reply.get("status").getAsInt() : -1;
				return code != 0 ? code : -1;
			}
			JsonElement data = reply.get("data");
			String fileUrl = data.isJsonObject() ? data.getAsJsonObject().get("url").getAsString() : data.getAsString();
			for (UploadListener listener : listeners()) {
				listener.onUploadComplete(status, fileUrl);
			}
			return 0;
		} finally {
			connection.disconnect();
		}
	}
}
