/*
 * Converts 12-hour clock strings to 24-hour form, upper-casing and formatting with the US locale.
 */
package ru.garnetix.util;

import java.util.Locale;

public final class AmPmUtils {
    private AmPmUtils() {
    }

    /** "1:05 PM" -> "13:05", "12:30 am" -> "00:30"; a 24-hour time is returned as is, null as "". */
    public static String convertFromAmPm(String time) {
        if (time == null) return "";
        String value = time.trim().toUpperCase(Locale.US);
        boolean pm = value.endsWith("PM");
        if (!pm && !value.endsWith("AM")) return value;
        String[] parts = value.substring(0, value.length() - 2).trim().split(":");
        // % 12 turns 12 into 0 before 12 is added for PM, so "12:15 PM" gives 12. A non-numeric
        // hour makes parseInt throw NumberFormatException.
        int hours = Integer.parseInt(parts[0].trim()) % 12 + (pm ? 12 : 0);
        return String.format(Locale.US, "%02d:%s", hours, parts.length > 1 ? parts[1].trim() : "00");
    }
}
