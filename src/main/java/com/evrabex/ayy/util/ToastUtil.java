/*
 * Every toast method ends in Toast.makeText with the short length, except showLongToast. Every log
 * method ends in log, which writes at debug level under one tag, and only while enabled is set.
 */
package com.evrabex.ayy.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/** Toasts, and the app's debug log (switched by {@link #enabled}). */
public class ToastUtil {

	private static final String TAG = "ayy";

	public static boolean appStarted;
	public static boolean isForeground;
	/** Whether the debug log is written. */
	public static boolean enabled = true;

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showError(Context context, String text) {
		show(context, text);
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToastRes(Context context, int stringRes) {
		// An unknown resource id makes getString throw before any toast is made.
		show(context, context.getString(stringRes));
	}

	public static void log(Object message) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null" instead of throwing.
			Log.d(TAG, String.valueOf(message));
		}
	}

	public static void logMessage(String message) {
		log(message);
	}

	public static void logObject(Object message) {
		log(message);
	}

	public static void logValue(String message) {
		log(message);
	}

	public static void debug(String message) {
		log(message);
	}
}
