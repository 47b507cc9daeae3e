/*
 * Formats the current time with the device's default locale, in a given pattern or a fixed
 * date-and-time one.
 */
package com.galbevia.df.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String getCurrentDateTime() {
		return formatDate("yyyy-MM-dd  HH:mm:ss");
	}

	public static String formatDate(String format) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(date);
	}

}
