/*
 * Collects share content in one ShareParams object, and show(context) opens a chooser whose tapped
 * row picks the platform at the same index, attaches an Outcome listener and shares the params.
 * Outcome posts a toast to the main looper and then forwards the event to the caller's callback,
 * if one is set. The params and callback fields are read at the tap, not when show runs. So
 * setters called before the user picks still change what is shared, and init or prepare in that
 * gap sends the new, empty content.
 */
package com.evrabex.ayy.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * One-tap sharing over ShareSDK: set what to share, then show(context) lets the user pick QQ,
 * Weibo or WeChat, shares there and toasts the outcome. ShareSDK.initSDK must have run.
 */
public class ShareHelper {

	/**
	 * Kept parallel to PLATFORM_LABELS: the dialog passes the tapped row as which, and that
	 * indexes this array, so reordering one array means reordering the other.
	 */
	private static final String[] PLATFORMS = { QQ.NAME, SinaWeibo.NAME, Wechat.NAME };
	private static final String[] PLATFORM_LABELS = { "QQ", "新浪微博", "微信" };

	private Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;

	/** Starts new share content. */
	public void init() {
		params = new Platform.ShareParams();
	}

	public void prepare() {
		init();
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	/** The link (WeChat). */
	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void setSummary(String summary) {
		// setSummary and setComment write the same field, so a later call of either overwrites the
		// other.
		setComment(summary);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteName(String siteName) {
		// setSiteName and setSite likewise share one field.
		setSite(siteName);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	/** Also told the outcome, after the toast. */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Shows the platform chooser; the chosen platform gets the share. */
	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
						platform.setPlatformActionListener(new Outcome(context, callback));
						platform.share(params);
					}
				}).show();
	}

	/** Toasts the outcome on the UI thread and passes it on. */
	private static class Outcome implements PlatformActionListener {

		private final Context context;
		private final PlatformActionListener callback;
		/**
		 * The platform may report the outcome off the UI thread; posting to the main looper lets
		 * Toast.makeText run there.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());

		Outcome(Context context, PlatformActionListener callback) {
			this.context = context;
			this.callback = callback;
		}

		private void toast(final String text) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			toast("分享成功");
			if (callback != null) {
				callback.onComplete(platform, action, res);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			toast("分享失败");
			if (callback != null) {
				callback.onError(platform, action, t);
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			toast("分享已取消");
			if (callback != null) {
				callback.onCancel(platform, action);
			}
		}
	}
}
