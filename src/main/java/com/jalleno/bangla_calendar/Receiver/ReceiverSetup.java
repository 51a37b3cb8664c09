/*
 * Schedules a single exact wake-up alarm that broadcasts to HolidayAlarmReciever at the next
 * 08:00:00.000 that is strictly later than now.
 */
package com.jalleno.bangla_calendar.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the next holiday alarm at 8:00; the receiver schedules the one after when it fires.
 */
public class ReceiverSetup {

    public static void init(Context context) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // At 07:59 the alarm is for today at 08:00, but at 08:00 exactly or at 09:30 it moves to
        // tomorrow at 08:00.
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DATE, 1);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // set replaces any earlier alarm rather than adding another.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, HolidayAlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), alarmIntent);
    }
}
