package ru.garnetix.util;

import android.text.format.DateUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ru.garnetix.Garnetix;
import ru.garnetix.R;

public final class DateUtil {
    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private DateUtil() {
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(millis);
    }

    /** Day of the month, "1".."31". */
    public static String getDayFromDate(long millis) {
        return String.valueOf(calendar(millis).get(Calendar.DAY_OF_MONTH));
    }

    /** Month as Calendar.MONTH (0 = January). */
    public static int getCalendarMonthFromDate(long millis) {
        return calendar(millis).get(Calendar.MONTH);
    }

    /** Name of a Calendar.MONTH month in the form used after a day number ("5 мая"). */
    public static String getMonth(int month) {
        return DateFormatSymbols.getInstance(Locale.getDefault()).getMonths()[month];
    }

    /** Parses a server date "yyyy-MM-dd[ HH:mm[:ss]]" in local time; 0 when absent or unreadable. */
    public static long getMillisWithTime(String date) {
        if (date == null) return 0;
        for (String pattern : SERVER_PATTERNS) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
                parser.setLenient(false);
                return parser.parse(date.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next, shorter pattern
            }
        }
        return 0;
    }

    /** "yyyy-MM-dd", the key of CalendarModel. */
    public static String createDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    /** "5 мая в 10:00 – 11:30". */
    public static CharSequence formatDateForEntry(long startMillis, long endMillis) {
        return getDayFromDate(startMillis) + " " + getMonth(getCalendarMonthFromDate(startMillis))
                + Constants.AT + format("HH:mm", startMillis) + " – " + format("HH:mm", endMillis);
    }

    /** A duration in minutes as "1 ч 30 мин", optionally in brackets. */
    public static String getUiTime(int minutes, boolean inBrackets) {
        StringBuilder text = new StringBuilder();
        if (minutes >= 60) text.append(minutes / 60).append(' ').append(Garnetix.getStr(R.string.hours_short));
        if (minutes % 60 != 0 || minutes < 60) {
            if (text.length() > 0) text.append(' ');
            text.append(minutes % 60).append(' ').append(Garnetix.getStr(R.string.minutes_short));
        }
        return inBrackets ? "(" + text + ")" : text.toString();
    }

    /** Time only for today, otherwise day, month and time. */
    public static CharSequence createUiDate(long millis) {
        return format(DateUtils.isToday(millis) ? "HH:mm" : "d MMM, HH:mm", millis);
    }

    public static CharSequence createUiDate(String date) {
        return createUiDate(getMillisWithTime(date));
    }
}
