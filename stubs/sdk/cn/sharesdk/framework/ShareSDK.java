// Stand-in for ShareSDK (not the vendor's code): hands out the platforms and holds the test hooks: sign-in
// succeeds only with an account set by setTestAccount, share only after setTestShareSuccess(true).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static final HashMap<String, String[]> TEST_ACCOUNTS = new HashMap<String, String[]>();
	private static boolean shareSuccess = false;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		// Nothing to configure.
	}

	/** One Platform object per name (QQ.NAME, SinaWeibo.NAME, Wechat.NAME). */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(name);
			PLATFORMS.put(name, platform);
		}
		return platform;
	}

	/** Test hook: the next sign-ins on platformName complete with this account. */
	public static synchronized void setTestAccount(String platformName, String userId, String token, String nickname) {
		TEST_ACCOUNTS.put(platformName, new String[] { userId, token, nickname });
	}

	/** Test hook: whether shares complete (true) or are cancelled (false, the default). */
	public static synchronized void setTestShareSuccess(boolean success) {
		shareSuccess = success;
	}

	/** Test hook: forgets test accounts, held sign-ins and the share setting. */
	public static synchronized void resetForTests() {
		TEST_ACCOUNTS.clear();
		PLATFORMS.clear();
		shareSuccess = false;
	}

	static synchronized String[] testAccount(String platformName) {
		return TEST_ACCOUNTS.get(platformName);
	}

	static synchronized boolean testShareSuccess() {
		return shareSuccess;
	}
}
