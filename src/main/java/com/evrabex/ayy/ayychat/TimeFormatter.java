package com.evrabex.ayy.ayychat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a chat timestamp (Unix seconds, or milliseconds) as "HH:mm" today, "MM-dd HH:mm" this
 * year, else "yyyy-MM-dd HH:mm". Text that is no number is shown as it is.
 */
public class TimeFormatter {

	public String format(String timestamp) {
		if (timestamp == null || timestamp.trim().length() == 0) {
			return "";
		}
		long time;
		try {
			time = Long.parseLong(timestamp.trim());
		} catch (NumberFormatException e) {
			return timestamp;
		}
		if (time < 100000000000L) {
			time *= 1000;
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(then.getTime());
	}
}
