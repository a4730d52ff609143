package com.brimeno.network.util;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.core.util.Pair;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Statistics periods: type 0 the day, 1 all time, 2 the week, 3 the month containing a timestamp.
 */
public class StatsPeriods {
    /** The start of the day of the timestamp. */
    public static Calendar midnight(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Start (inclusive) and end (exclusive) in ms of the period of the given type; nulls for an unknown type. */
    public static Pair<Long, Long> getPeriodRange(long timestamp, int type) {
        Calendar c = midnight(timestamp);
        int field;
        switch (type) {
            case 0:
                field = Calendar.DATE;
                break;
            case 1:
                return new Pair<>(0L, System.currentTimeMillis());
            case 2:
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                field = Calendar.WEEK_OF_YEAR;
                break;
            case 3:
                c.set(Calendar.DAY_OF_MONTH, 1);
                field = Calendar.MONTH;
                break;
            default:
                return new Pair<>(null, null);
        }
        long start = c.getTimeInMillis();
        c.add(field, 1);
        return new Pair<>(start, c.getTimeInMillis());
    }

    /** Day label. */
    public static String formatDayLabel(long timestamp) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(timestamp));
    }

    /** Week label: its first to last day. */
    public static String formatWeekLabel(Context context, long timestamp) {
        Pair<Long, Long> week = getPeriodRange(timestamp, 2);
        return DateUtils.formatDateRange(context, week.first, week.second - 1,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /** Month label, e.g. "January 2025". */
    public static String formatMonthLabel(Context context, long timestamp) {
        return DateUtils.formatDateTime(context, timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
    }
}
