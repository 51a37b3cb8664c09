/*
 * Posts a notification for today's holiday whenever this alarm receiver fires, and tapping it
 * opens HolidayListActivity. onReceive builds the launch intent, carrying the alarm's "tag" extra
 * along, then opens HolidayDatabase. It takes the first holiday returned for the current Calendar,
 * and queryHolidayName reads that holiday's name for the expanded text. The notification goes out
 * with id 1, so each later alarm replaces the one before it. If opening the database or fetching
 * the first holiday throws, the receiver returns without posting anything.
 */
package com.jalleno.bangla_calendar.Receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalleno.bangla_calendar.activity.HolidayListActivity;
import com.jalleno.bangla_calendar.database.HolidayColumns;
import com.jalleno.bangla_calendar.database.HolidayDatabase;
import com.jalleno.bangla_calendar.date.Holiday;
import com.calendar.android.bengali_calendar.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HolidayAlarmReciever extends BroadcastReceiver {
    public SharedPreferences preferences;
    String title,content;
    Calendar calendar;
    NotificationManager notificationManager;
    Notification notification;
    int tag,count = 0;

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences("salat", Context.MODE_PRIVATE);
        calendar = Calendar.getInstance();
        ReceiverSetup.init(context);

        Intent gotoIntent = new Intent(context, HolidayListActivity.class);
        gotoIntent.putExtra("from_noti", true);
        gotoIntent.setAction(Intent.ACTION_MAIN);
        gotoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A missing "tag" extra becomes -1, and that value is still forwarded as "from_noti_tag".
        tag = intent.getIntExtra("tag",-1);
        gotoIntent.putExtra("from_noti_tag",tag);
        Log.e("Alarm Reciever","name="+tag);

        HolidayDatabase holidayDatabase =new HolidayDatabase();
        Holiday todayHoliday;
        // Any exception here ends the broadcast silently, including an empty holiday list for
        // today, where get(0) throws.
        try{
            holidayDatabase.open(context);
            todayHoliday = holidayDatabase.getHolidays(calendar).get(0);
        }catch(Exception e){
            return;
        }

        content = queryHolidayName(todayHoliday,holidayDatabase);
        title="আজ "+todayHoliday.getName();


        // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent, so
        // its extras, such as the tag, are overwritten by the latest alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Stores the same id that notify() uses below.
        preferences.edit().putInt("notificationId", 1).apply();
        String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);

        notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("ছুটির দিন!!")
                .setContentText(title)
                .setSubText("")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content).setBigContentTitle(title).setSummaryText("আমার ক্যালেন্ডার"))
                .build();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification only shows on an existing channel, so the channel is
        // created under the id the builder was given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if(notificationManager!=null)notificationManager.notify(1, notification);
    }

    /**
     * Queries every row matching the holiday's day and month and collects the name column of each
     * row in cursor order. It returns only the first name, so with several holidays on one date
     * the rest are dropped. It relies on the database that onReceive already opened.
     */
    private String queryHolidayName(Holiday holiday,HolidayDatabase holidayDatabase) {
        ArrayList<String> localHolidayNames;
        Cursor holidayCursor = null;
        try{
            holidayCursor = holidayDatabase.queryHolidays(holiday.getDay(),holiday.getMonth());
        }catch (Exception e){
            e.printStackTrace();
        }
        holidayCursor.moveToFirst();
        localHolidayNames = new ArrayList<>();
        while(!holidayCursor.isAfterLast()){
            String holidayName = holidayCursor.getString(holidayCursor.getColumnIndex(HolidayColumns.getHolidayNameColumn()));
            localHolidayNames.add(holidayName);
            holidayCursor.moveToNext();
        }
        holidayCursor.close();
        return localHolidayNames.get(0);
    }
}
