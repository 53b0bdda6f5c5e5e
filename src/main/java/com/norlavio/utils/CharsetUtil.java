package com.norlavio.utils;

/**
 * Text conversions for the server.
 */
public class CharsetUtil {

	/**
	 * Writes each character as a backslash, 'u' and four lower-case hex digits; as a Java
	 * literal, "全职" becomes "\\u5168\\u804c".
	 */
	public static String encodeUnicode(String text) {
		StringBuilder sb = new StringBuilder(text.length() * 6);
		for (int i = 0; i < text.length(); i++) {
			sb.append(String.format("\\u%04x", (int) text.charAt(i)));
		}
		return sb.toString();
	}

}
