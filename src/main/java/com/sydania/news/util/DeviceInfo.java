package com.sydania.news.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's clock and time zone, and times relative to now.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static boolean isLessThanADay(Date date) {
        // A date in the future also counts as less than a day.
        return System.currentTimeMillis() - date.getTime() < DateUtils.DAY_IN_MILLIS;
    }

    /** e.g. "5 minutes ago", "2 days ago", or the date for older times. */
    public static CharSequence getRelativeDateTime(Date date) {
        // With minute resolution, times under a minute show in minutes, not seconds.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /** The device's local time, e.g. "2020-06-02T14:05:00". */
    public static String getDeviceTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    /** The local time zone's current offset from UTC, e.g. "-04:00". */
    public static String getDeviceTimezoneOffset() {
        // The offset includes daylight saving at this instant: -14400000 ms is -240 minutes,
        // giving "-04:00".
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // The sign is kept apart, so -30 minutes gives "-00:30" and half-hour zones come out
        // right.
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
