package com.evrabex.ayy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.UploadManager;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import ayyserver.ApiServer;
import ayyserver.Data;
import ayyserver.Failure;

/**
 * The stand-in API server for the tests: one per test run, on a free port of this machine, which
 * the app's ApiConfig reads from the setting {@code ayy.server} (and {@code ayy.wechat}: it stands in for
 * WeChat's code exchange too).
 */
public final class TestServer {

	private static ApiServer server;

	public static synchronized ApiServer get() {
		if (server == null) {
			server = ApiServer.start(0);
			System.setProperty("ayy.server", "http://127.0.0.1:" + server.port() + "/");
			System.setProperty("ayy.wechat", "http://127.0.0.1:" + server.port() + "/");
		}
		return server;
	}

	/**
	 * Logs the user in as LoginActivity does after the server's login reply: a new session on the
	 * server, and the prefs that the screens read.
	 */
	public static Data.User login(String uid) {
		Data.User user = get().store().user(uid);
		String zend = get().store().newSession(user);
		BaseActivity.prefs.edit().putString("uid", uid).putString("zend", zend).putString("mobile", user.mobile)
				.putString("uname", user.nickname).putString("utype", String.valueOf(user.utype))
				.putString("urnd", user.urnd).putString("uzend", user.uzend).putBoolean("login", true).commit();
		return user;
	}

	/**
	 * Fails the next call of the path with a server's refusal, as a brief fault of the server does;
	 * the calls after it are answered as before.
	 */
	public static void failOnce(String path) {
		Map<String, ApiServer.Handler> routes = ReflectionHelpers.getField(get(), "routes");
		ApiServer.Handler handler = routes.get(path);
		get().route(path, p -> {
			get().route(path, handler);
			throw new Failure("服务器繁忙，请稍后再试");
		});
	}

	/**
	 * Android 15's activity start asks the SDK sandbox about a flagged check that Robolectric's
	 * host can't answer; the home page's tab host (LocalActivityManager) starts the tabs' screens
	 * that way, so the check is switched off, as on devices without the sandbox.
	 */
	public static void hostTabs() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object original = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(featureFlags.getClassLoader(),
				new Class<?>[] { featureFlags }, (proxy, method, args) -> method.getName().equals(
						"sandboxActivitySdkBasedContext") ? false : method.invoke(original, args)));
	}

	/**
	 * Waits until the app's requests and uploads under way have answered their screens, so that
	 * no reply is left to reach the next test's main looper.
	 */
	public static void drain() {
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpClient.class, "executor");
		ThreadPoolExecutor uploads = ReflectionHelpers.getField(UploadManager.getInstance(), "executor");
		// quiet for five looks in a row: a request just handed to a thread is running or done by then
		long[] quiet = { 0, -1 };
		await("the requests under way", () -> {
			shadowOf(Looper.getMainLooper()).idle();
			long done = requests.getCompletedTaskCount() + uploads.getCompletedTaskCount();
			boolean idle = requests.getActiveCount() + uploads.getActiveCount() == 0 && requests.getQueue().isEmpty()
					&& uploads.getQueue().isEmpty() && done == quiet[1];
			quiet[0] = idle ? quiet[0] + 1 : 0;
			quiet[1] = done;
			return quiet[0] >= 5;
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (and so the replies of the server) until the condition holds, for at most ten seconds. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(what + " within ten seconds", condition.getAsBoolean());
	}
}
