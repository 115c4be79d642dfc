/*
 * Formats dates and epoch milliseconds with SimpleDateFormat, using the device's default locale
 * and time zone.
 */
package com.melnetec.superclean.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Day-level pattern: two times give the same string when they fall on the same day. */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String format(Date date, String pattern) {
        // Each call builds its own formatter, so no formatter is shared between threads, and the
        // day boundary follows the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The input is epoch milliseconds: 0 with DATE_PATTERN gives "1970-01-01" in UTC, and zones
     * west of UTC give the previous day.
     */
    public static String format(long timeMillis, String pattern) {
        return format(new Date(timeMillis), pattern);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }
}
