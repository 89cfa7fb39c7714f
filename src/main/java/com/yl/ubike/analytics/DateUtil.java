/*
 * Turns epoch milliseconds into text with SimpleDateFormat; every public method goes through
 * format, which builds a new formatter on each call with the Chinese locale and the default time
 * zone.
 */
package com.yl.ubike.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds with a pattern, in the device's time zone.
 */
public class DateUtil {

    public static String format(long millis, String pattern) {
        // A formatter made per call is never shared between threads, which SimpleDateFormat does
        // not support.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** Date and minute, e.g. "2017-06-01 08:30". */
    public static String formatDateTime(double millis) {
        // The cast drops any fraction of a millisecond, e.g. 1.9 becomes 1.
        return format((long) millis, "yyyy-MM-dd HH:mm");
    }
}
