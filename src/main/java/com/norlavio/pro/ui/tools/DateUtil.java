package com.norlavio.pro.ui.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date conversions for the pickers. The date picker returns "yyyy-MM-dd" at first and the
 * unpadded "yyyy-M-d" after scrolling; the lenient parser reads both.
 */
public class DateUtil {

	private static final String PATTERN = "yyyy-MM-dd";

	/**
	 * Parses a picker date. Text that cannot be parsed gives the current date, never null.
	 */
	public static Date string2Date(String str) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		format.setLenient(true);
		try {
			return format.parse(str);
		} catch (ParseException e) {
			return new Date();
		}
	}

	/**
	 * Formats millis as "yyyy-MM-dd".
	 */
	public static String format2Date(long millis) {
		return new SimpleDateFormat(PATTERN).format(new Date(millis));
	}

}
