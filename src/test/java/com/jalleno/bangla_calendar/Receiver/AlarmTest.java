/*
 * Runs the holiday alarm receiver under Robolectric against the app's holiday database and checks
 * what it posts and what it leaves scheduled. The first test calls ReceiverSetup.init and then
 * onReceive without storing any holiday. The second test stores a holiday dated today in the
 * Gregorian calendar, then one dated today in the Hijri calendar as BengaliDate reports it. The
 * table and the posted notifications are cleared between the two so that each check counts only
 * its own notification. assertNotified fires the receiver and inspects the single notification's
 * title, text and tap target.
 */
package com.jalleno.bangla_calendar.Receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalleno.bangla_calendar.activity.HolidayListActivity;
import com.jalleno.bangla_calendar.database.HolidayDatabase;
import com.jalleno.bangla_calendar.date.BengaliDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily holiday alarm: its scheduling and the notification its receiver posts.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Shadow over the real NotificationManager, read by both tests and by assertNotified to count
     * and inspect what the receiver posted.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Test
    public void noHolidayTodayPostsNothingAndKeepsOneAlarm() throws Exception {
        ReceiverSetup.init(context);
        new HolidayAlarmReciever().onReceive(context, new Intent());

        assertEquals(0, notifications.size());
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly one alarm must remain after init plus a receive, so the receiver must not add a
        // second alarm beside the one already set.
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).triggerAtTime > System.currentTimeMillis());
        // The alarm's pending intent must target this same receiver, so each firing leads to the
        // next day's check.
        assertEquals(HolidayAlarmReciever.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void englishOrHijriHolidayTodayIsNotified() throws Exception {
        Calendar today = Calendar.getInstance();
        // BengaliDate built from today supplies the Hijri day and month that the second holiday is
        // stored under.
        BengaliDate hijri = new BengaliDate(Calendar.getInstance(), context);
        HolidayDatabase database = new HolidayDatabase();
        database.open(context);

        // Calendar.MONTH is zero-based while stored months are not, so December (11) is stored as
        // 12.
        database.insertAll(holiday("বিজয়", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, "english"));
        assertNotified("বিজয়");

        // Both the table and the notifications are emptied so the next assertNotified sees only
        // the Hijri holiday and its size check of 1 holds.
        database.clear();
        manager.cancelAll();
        database.insertAll(holiday("আশুরা", hijri.getDay(), hijri.getMonth(), "hijri"));
        assertNotified("আশুরা");
    }

    private void assertNotified(String name) {
        new HolidayAlarmReciever().onReceive(context, new Intent());

        // Exactly one notification is expected, so a holiday matched twice or a leftover
        // notification fails here.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("ছুটির দিন!!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("আজ " + name, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HolidayListActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Builds a one-element array in the JSON shape insertAll takes, with an empty detail.
     */
    private static JSONArray holiday(String name, int day, int month, String calendar) throws Exception {
        return new JSONArray().put(new JSONObject().put("name", name).put("detail", "")
                .put("day", day).put("month", month).put("calendar", calendar));
    }
}
