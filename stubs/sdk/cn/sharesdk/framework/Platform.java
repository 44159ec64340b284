// Stand-in for ShareSDK (not the vendor's code): one sign-in/share platform (QQ, SinaWeibo, Wechat). showUser
// completes only with the account a test handed to ShareSDK.setTestAccount, and share only after
// ShareSDK.setTestShareSuccess(true); otherwise the listener gets onCancel. Answers come on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** Lifetime, in seconds, given to a test account's token. */
	private static final long TEST_EXPIRES_IN = 7200L;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	/** Whether an account from an earlier sign-in is held. */
	public boolean isValid() {
		return db.getToken() != null && db.getToken().length() > 0;
	}

	public void removeAccount(boolean removeCookie) {
		db.set(null, null, 0L);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		// No client app or web page to sign in with.
	}

	/** Signs in and fetches the user (ACTION_USER_INFOR); res holds "nickname". */
	public void showUser(String account) {
		final PlatformActionListener target = listener;
		final String[] testAccount = ShareSDK.testAccount(name);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (testAccount == null) {
					if (target != null) {
						target.onCancel(Platform.this, ACTION_USER_INFOR);
					}
					return;
				}
				db.set(testAccount[0], testAccount[1], TEST_EXPIRES_IN);
				if (target != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("nickname", testAccount[2]);
					target.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	/** Shares params (ACTION_SHARE). */
	public void share(ShareParams params) {
		final PlatformActionListener target = listener;
		final boolean success = ShareSDK.testShareSuccess();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (target == null) {
					return;
				}
				if (success) {
					target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					target.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	public PlatformDb getDb() {
		return db;
	}

	/** What to share. */
	public static class ShareParams {

		private final HashMap<String, String> values = new HashMap<String, String>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}
	}
}
