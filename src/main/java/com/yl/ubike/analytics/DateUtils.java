/*
 * Supplies the app's two fixed patterns, day only and day with seconds, by passing them to
 * DateUtil.format, so both use the device time zone and the Chinese locale.
 */
package com.yl.ubike.analytics;

/**
 * The app's two fixed date formats over epoch milliseconds.
 */
public class DateUtils {

    /** The day, e.g. "2017-06-01". */
    public static String formatDate(long millis) {
        return DateUtil.format(millis, "yyyy-MM-dd");
    }

    /** The day and time, e.g. "2017-06-01 08:30:05". */
    public static String formatTime(long millis) {
        return DateUtil.format(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
