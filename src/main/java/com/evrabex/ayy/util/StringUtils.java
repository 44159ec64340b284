package com.evrabex.ayy.util;

/** Text helpers of the chat. */
public class StringUtils {

	/**
	 * A chat text as typed: the HTML entities a web client or the server may have put in are
	 * turned back into their characters, and the ends are trimmed. Null gives "".
	 */
	public static String convert(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&").trim();
	}
}
