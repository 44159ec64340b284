package com.evrabex.ayy.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.widget.Button;

import com.evrabex.ayy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Small helpers shared by the screens. */
public class AppUtils {

	/** How many items the server sends a page. */
	public static final int PAGE_SIZE = 10;
	/** The channel the app was published on, sent with the room visit records. */
	public static final int CHANNEL = 1;

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/** The manifest's signature permission that a sender of the app's own broadcasts holds. */
	private static final String BROADCAST_PERMISSION = "com.evrabex.ayy.permission.BROADCAST";

	/**
	 * Registers a receiver of the app's own broadcasts so that other apps can't deliver to it: not
	 * exported from Android 13 on (the flag can only be passed from then), before that only for senders
	 * holding the app's signature permission.
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, BROADCAST_PERMISSION, null);
		}
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	public static int getChannelCode(Context context) {
		return CHANNEL;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static CharSequence getAboutText(Context context) {
		return formatText(context.getString(R.string.about_text, getVersionName(context)));
	}

	/** Styled text from the server's or the app's simple HTML. */
	public static CharSequence formatText(String text) {
		return Html.fromHtml(text == null ? "" : text);
	}

	// ---- dates, as yyyy-MM-dd

	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
	}

	public static long daysBetween(Date start, Date end) {
		return Math.round((end.getTime() - start.getTime()) / (24 * 3600 * 1000.0));
	}

	private static String dayFromToday(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return formatDate(calendar.getTime());
	}

	/** The default search dates: tonight, leaving tomorrow. */
	public static String getStartDate() {
		return dayFromToday(0);
	}

	public static String getEndDate() {
		return dayFromToday(1);
	}

	// ---- paging: a full last page means there may be more

	public static boolean hasMore(int count) {
		return count > 0 && count % PAGE_SIZE == 0;
	}

	public static boolean hasMoreData(int count) {
		return hasMore(count);
	}

	public static boolean canLoadMore(int count) {
		return hasMore(count);
	}

	// ---- a button with an icon left of its text

	public static void setIconButton(Context context, Button button, int drawableRes, String text) {
		button.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(drawableRes), null, null, null);
		button.setText(text);
	}

	public static void setButtonIcon(Context context, Button button, int drawableRes, String text) {
		setIconButton(context, button, drawableRes, text);
	}

	public static void styleButton(Context context, Button button, int drawableRes, String text) {
		setIconButton(context, button, drawableRes, text);
	}

	public static void setButtonBackground(Context context, Button button, int drawableRes, String text) {
		setIconButton(context, button, drawableRes, text);
	}

	public static void setButtonStyle(Context context, Button button, int drawableRes, String text) {
		setIconButton(context, button, drawableRes, text);
	}

	public static void setRadioIcon(Context context, Button button, int drawableRes, String text) {
		setIconButton(context, button, drawableRes, text);
	}
}
