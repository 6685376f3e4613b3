/*
 * Formats numbers for display with fixed symbols, so the output does not follow the device locale.
 */
package ru.garnetix.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    /** 12345.5 -> "12 345.5", 100.0 -> "100": groups of three, at most two decimals. */
    public static String getDecimalFormat(double value) {
        // The US symbols fix the decimal point as '.', and the grouping separator is then replaced
        // with a space.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        symbols.setGroupingSeparator(' ');
        return new DecimalFormat("#,##0.##", symbols).format(value);
    }
}
