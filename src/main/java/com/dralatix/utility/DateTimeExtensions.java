/*
 * Formats event dates and times for display in the device locale and time zone; dates are parsed
 * with a fixed US locale so the numeric pattern reads the same on every device.
 */
package com.dralatix.utility;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times of the event content: dates as yyyy-MM-dd, times as seconds since the epoch.
 */
public class DateTimeExtensions {

    static final String DATE_PATTERN = "yyyy-MM-dd";
    static final String TIME_PATTERN = "h:mm a";

    public static TimeZone getCurrentTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * The yyyy-MM-dd date in the pattern; the text unchanged when it is not such a date.
     */
    public static String formatDateString(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            // Text that does not begin with a yyyy-MM-dd date is shown as received rather than
            // dropped.
            return date;
        }
    }

    /**
     * The time of day of seconds since the epoch.
     */
    public static String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
        format.setTimeZone(getCurrentTimeZone());
        // Seconds become milliseconds for Date; for 0 in a UTC zone the result is 12:00 AM.
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * formatTime of numeric text; "" for none.
     */
    public static String formatTime(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            return formatTime(Long.parseLong(seconds.trim()));
        } catch (NumberFormatException e) {
            // Non-numeric text, such as a placeholder word, is shown as received.
            return seconds;
        }
    }
}
