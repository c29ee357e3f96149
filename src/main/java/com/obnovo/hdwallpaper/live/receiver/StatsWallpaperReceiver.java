/*
 * Schedules a daily wake-up alarm that broadcasts the STATS_WALLPAPER action, and when that
 * broadcast arrives, has the shared WallpaperCount flush its count. scheduleAlarm only delegates
 * to setDailyAlarm, so both give the same schedule.
 */
package com.obnovo.hdwallpaper.live.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnovo.hdwallpaper.live.WallpaperCount;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public final class StatsWallpaperReceiver extends BroadcastReceiver {

    public static void scheduleAlarm (Context context) {
        setDailyAlarm (context);
    }

    public static void setDailyAlarm (Context context) {
        GregorianCalendar cal = new GregorianCalendar ();
        // nextInt(7) gives 0 to 6, which the +12 below turns into an hour from 12 to 18.
        int hourOffset = new Random ().nextInt (7);
        int minute = new Random ().nextInt (60);
        int second = new Random ().nextInt (60);
        // First run tomorrow at a random time between 12:00 and 18:59, then repeat daily
        GregorianCalendar future = new GregorianCalendar (cal.get (Calendar.YEAR), cal.get (Calendar.MONTH), cal.get (Calendar.DATE) + 1, hourOffset + 12, minute, second);
        // The calendar is lenient, so the day after the 31st rolls over to the 1st of the next
        // month.
        long futureInMills = future.getTimeInMillis ();
        AlarmManager am = (AlarmManager)context.getSystemService (Context.ALARM_SERVICE);
        // Request code 0 and the same action give an equal PendingIntent on every call, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast (context, 0,
                new Intent ("com.obnovo.hdwallpaper.action.STATS_WALLPAPER"), 0);
        am.setRepeating (AlarmManager.RTC_WAKEUP, futureInMills, AlarmManager.INTERVAL_DAY, pi);
    }

    @Override
    public void onReceive (Context context, Intent intent) {
        WallpaperCount.getInstance ().flushCount (context);
    }
}
