package com.obnovo.commons.utils;

import android.text.format.DateUtils;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Dates from the server are epoch milliseconds.
 */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /**
     * The time relative to now in the default locale, for example "3 hours ago".
     */
    public static String formatDate(long millis) {
        return new PrettyTime().format(new Date(millis));
    }

    /**
     * Whole days from now until the given time, counting a started day as one, for example 36
     * hours gives 2. A time already past gives 0 or less.
     */
    public static int getRemainingDays(long millis) {
        return (int) Math.ceil((millis - System.currentTimeMillis()) / (double) DateUtils.DAY_IN_MILLIS);
    }
}
