package com.evrabex.ayy.util;

/** Tests on texts that may be null. */
public class StringChecks {

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	/** Not null and not only white space. */
	public static boolean isNotBlank(String text) {
		return text != null && text.trim().length() > 0;
	}
}
