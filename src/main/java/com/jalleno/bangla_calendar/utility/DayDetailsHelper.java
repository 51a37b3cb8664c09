/*
 * Builds the dialog shown for one calendar day, with its Gregorian, Bengali and Hijri dates, any
 * holidays, and four share buttons. Holidays come from two lookups in HolidayDatabase. One is by
 * day of month and month, and the other by Hijri day and month, which BengaliDate computes under
 * the user's Hijri correction. showDayDetails gathers all four name and detail lists before
 * touching any view. It then prefers the day's holidays, then the Hijri ones, and otherwise shows
 * a default name and shares a plain date sentence. Every share path adds the app's Play Store link
 * to that text.
 */
package com.jalleno.bangla_calendar.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleno.bangla_calendar.activity.MainActivity;
import com.jalleno.bangla_calendar.database.HolidayColumns;
import com.jalleno.bangla_calendar.database.HolidayDatabase;
import com.jalleno.bangla_calendar.date.BanglaDate2;
import com.jalleno.bangla_calendar.date.BengaliDate;
import com.calendar.android.bengali_calendar.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the day-details dialog and its share actions. Each instance opens one HolidayDatabase,
 * which close releases, and every query reuses the single cursor field. Calls must therefore not
 * overlap, and each query closes its cursor before returning.
 */
public class DayDetailsHelper {

    public Context context;
    public Activity activity;

    private HolidayDatabase holidayDb;
    private Cursor cursor;

    /**
     * The context serves the database, the dialogs and the share builders, while the activity
     * starts the share and store intents.
     */
    public DayDetailsHelper(Activity activity, Context context) {

        this.activity = activity;
        this.context = context;


        this.holidayDb = new HolidayDatabase();
        this.holidayDb.open(context);
    }

    public void close() {
        holidayDb.close();
    }

    /**
     * global_day is used as the day of month within banglaDate's month and year. Each call runs
     * six queries: four here and two more inside hasAnyHoliday.
     */
    public void showDayDetails(int global_day, final BanglaDate2 banglaDate) {

        final Dialog dialog = new Dialog(context);
        final ArrayList<String> holidays_tv_on_dialog_array = getDayHolidayNames(global_day, banglaDate);
        final ArrayList<String> holidays_details_tv_array = getDayHolidayDetails(global_day, banglaDate);
        // Each Hijri lookup builds a fresh BengaliDate, so the stored correction is read again for
        // each one.
        final ArrayList<String> month_holidays_tv_on_dialog_array = getMonthHolidayNames(global_day, banglaDate);
        final ArrayList<String> month_holidays_details_tv_array = getMonthHolidayDetails(global_day, banglaDate);

        dialog.setContentView(R.layout.day_details_dialog);

        TextView eng_date_tv_on_dialog = dialog.findViewById(R.id.eng_date_on_dialog);
        TextView beng_date_tv_on_dialog = dialog.findViewById(R.id.beng__on_dialog);
        TextView arabic_date_tv_on_dialog = dialog.findViewById(R.id.arabic_date_on_dialog);


        eng_date_tv_on_dialog.setTypeface(MainActivity.englishFont);
        beng_date_tv_on_dialog.setTypeface(MainActivity.banglaFont);
        arabic_date_tv_on_dialog.setTypeface(MainActivity.banglaFont);

        eng_date_tv_on_dialog.setText(banglaDate.getEnglishDate(global_day));
        beng_date_tv_on_dialog.setText(banglaDate.getBengaliDate(global_day));
        // Passes the same stored correction that BengaliDate applies in the Hijri holiday lookups.
        arabic_date_tv_on_dialog.setText(CalendarUtils.toBanglaDigits(banglaDate.getIslamicDate(global_day, CalendarUtils.getHijriCorrection(context))));

        TextView tv_holiday_name = dialog.findViewById(R.id.holiday_name);
        TextView tv_holiday_detail = dialog.findViewById(R.id.holiday_detail);
        LinearLayout holiday_detail_container = dialog.findViewById(R.id.holiday_detail_container);

        // This is only a starting state. The else branch below hides the container again when both
        // detail lists are empty, so it stays visible only when a holiday row was found.
        if (hasAnyHoliday(global_day, banglaDate)) {
            holiday_detail_container.setVisibility(View.VISIBLE);
        } else {
            holiday_detail_container.setVisibility(View.GONE);
        }

        tv_holiday_name.setTypeface(MainActivity.banglaFont);
        tv_holiday_detail.setTypeface(MainActivity.banglaFont);


        Button share_fb = dialog.findViewById(R.id.share_fb);
        Button share_gplus = dialog.findViewById(R.id.share_gplus);
        Button insta = dialog.findViewById(R.id.insta);
        Button share = dialog.findViewById(R.id.share);

        // Name and detail lists are read from the same query rows, so their sizes match, and
        // checking a detail list also decides which names are shown.
        final String shareText;
        if (holidays_details_tv_array.size() > 0) {
            tv_holiday_name.setText(joinNames(holidays_tv_on_dialog_array));
            tv_holiday_detail.setText(joinDetails(holidays_details_tv_array));
            shareText = joinDetails(holidays_details_tv_array);
        } else if (month_holidays_details_tv_array.size() > 0) {
            tv_holiday_name.setText(joinNames(month_holidays_tv_on_dialog_array));
            tv_holiday_detail.setText(joinDetails(month_holidays_details_tv_array));
            shareText = joinDetails(month_holidays_details_tv_array);
        } else {
            holiday_detail_container.setVisibility(View.GONE);
            // Built only when no holiday row exists, from the weekday, the Bengali date and the
            // Hijri date in Bangla digits, joined with Bangla labels.
            shareText = "আজ " + banglaDate.getBengaliDay(global_day) + ", " + banglaDate.getBengaliDate(global_day) + " বঙ্গাব্দ, " + CalendarUtils.toBanglaDigits(banglaDate.getIslamicDate(global_day, CalendarUtils.getHijriCorrection(context))) + " হিজরি ।";
            tv_holiday_name.setText(banglaDate.getDefaultHolidayName(global_day));
        }

        share_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareViaFacebook(shareText);
                // Each button dismisses the dialog right after trying its share, whether or not a
                // share screen opened.
                dialog.dismiss();
            }
        });
        share_gplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(context)
                        .setType("text/plain")
                        .setText(shareText)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar"))
                        .getIntent();
                activity.startActivityForResult(shareIntent, 0);
                dialog.dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareViaChooser(shareText);
                dialog.dismiss();
            }
        });
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareViaInstagram(shareText);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void shareViaFacebook(String shareText) {
        ShareDialog shareDialog = new ShareDialog(activity);
        try {
            // When no Facebook share dialog can be shown, nothing happens and no message is given.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar"))
                        .setQuote(shareText + "\nhttps://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar\n")
                        .build();

                shareDialog.show(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void shareViaInstagram(String shareText) {
        try {
            Intent instagramIntent = new Intent(Intent.ACTION_SEND);
            instagramIntent.setType("text/*");
            instagramIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\nhttps://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar\n");
            instagramIntent.putExtra(Intent.EXTRA_TITLE, "\nClick To Download App: https://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar\n");
            // setPackage limits the intent to Instagram. If no such app is installed,
            // startActivity throws and the catch offers Instagram's Play Store page instead.
            instagramIntent.setPackage("com.instagram.android");
            activity.startActivity(instagramIntent);
        } catch (Exception e) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_insta);
            final Button install = dialog.findViewById(R.id.install);
            Button cancel = dialog.findViewById(R.id.cancel);

            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent install = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android"));
                    activity.startActivity(install);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void shareViaChooser(String shareText) {
        // The link is added directly after the text, and the system chooser lets the user pick any
        // app that accepts plain text.
        shareText += "https://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar\n";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, "Share App"));
    }

    public boolean hasAnyHoliday(int global_day, BanglaDate2 banglaDate) {
        // check if it has any holiday
        final ArrayList<String> holidays_tv_on_dialog_array = getDayHolidayNames(global_day, banglaDate);
        final ArrayList<String> month_holidays_tv_on_dialog_array = getMonthHolidayNames(global_day, banglaDate);

        // True for any day or Hijri holiday row, or when getDayOfWeek returns 5 or 6 for this day
        // in banglaDate's month and year.
        return (holidays_tv_on_dialog_array.size() > 0
                || month_holidays_tv_on_dialog_array.size() > 0
                || banglaDate.getDayOfWeek(banglaDate.getYear(), banglaDate.getMonth(), global_day) == 6
                || banglaDate.getDayOfWeek(banglaDate.getYear(), banglaDate.getMonth(), global_day) == 5);
    }

    public boolean hasDayHolidays(int global_day, BanglaDate2 banglaDate) {
        // check if it has any holiday
        return getDayHolidayNames(global_day, banglaDate).size() > 0;
    }

    public boolean hasMonthHolidays(int global_day, BanglaDate2 banglaDate) {
        // check if it has any holiday
        return getMonthHolidayNames(global_day, banglaDate).size() > 0;
    }

    /**
     * Joins in list order with commas, so ["A", "B"] gives "A, B" and an empty list gives "".
     */
    public String joinNames(ArrayList<String> holidays_tv_on_dialog_array) {
        StringBuilder holidayNames = new StringBuilder();
        for (int i = 0; i < holidays_tv_on_dialog_array.size(); i++) {
            String item = holidays_tv_on_dialog_array.get(i);
            if (i == 0) {
                holidayNames.append(item);
            } else {
                holidayNames.append(", ").append(item);
            }
        }

        return holidayNames.toString();
    }

    /**
     * Same comma join as joinNames, applied to the detail texts.
     */
    public String joinDetails(ArrayList<String> holidays_details_tv_array) {
        StringBuilder holiday_details = new StringBuilder();
        for (int i = 0; i < holidays_details_tv_array.size(); i++) {
            String item = holidays_details_tv_array.get(i);
            if (i == 0) {
                holiday_details.append(item);
            } else {
                holiday_details.append(", ").append(item);
            }
        }

        return holiday_details.toString();
    }

    public ArrayList<String> getDayHolidayNames(int global_day, BanglaDate2 banglaDate) {
        try {
            // getMonth is also passed as Calendar.MONTH below, so it counts from 0, and the query
            // receives it plus one, so 0 becomes 1.
            cursor = holidayDb.queryDay(global_day, banglaDate.getMonth() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        ArrayList<String> holidays_tv_on_dialog_array = new ArrayList<>();

        while (!cursor.isAfterLast()) {

            String holidays_all = cursor.getString(cursor.getColumnIndex(HolidayColumns.getNameColumn()));
            holidays_tv_on_dialog_array.add(holidays_all);
            cursor.moveToNext();
        }
        cursor.close();
        return holidays_tv_on_dialog_array;
    }

    private ArrayList<String> getDayHolidayDetails(int global_day, BanglaDate2 banglaDate) {
        try {
            // Same query as getDayHolidayNames, read for the detail column instead, so both lists
            // line up row by row.
            cursor = holidayDb.queryDay(global_day, banglaDate.getMonth() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.moveToFirst();
        ArrayList<String> holidays_details_tv_array = new ArrayList<>();

        while (!cursor.isAfterLast()) {

            String holidays_details = cursor.getString(cursor.getColumnIndex(HolidayColumns.getDetailColumn()));
            holidays_details_tv_array.add(holidays_details);
            cursor.moveToNext();
        }
        cursor.close();
        return holidays_details_tv_array;
    }

    public ArrayList<String> getMonthHolidayNames(int global_day, BanglaDate2 banglaDate) {
        //get month holidays
        Calendar calendar = Calendar.getInstance();

        // The other fields keep the current date and time. Calendar resolves the three set fields
        // together when BengaliDate first reads it, so their order does not matter.
        calendar.set(Calendar.DAY_OF_MONTH, global_day);
        calendar.set(Calendar.MONTH, banglaDate.getMonth());
        calendar.set(Calendar.YEAR, banglaDate.getYear());

        // BengaliDate shifts this calendar by the Hijri correction and converts it, with months
        // from 1 to 12. A day it maps to 10 Muharram therefore queries queryMonth(10, 1).
        BengaliDate bengaliDate = new BengaliDate(calendar, context);
        int day = bengaliDate.getDay();
        int month = bengaliDate.getMonth();

        try {
            cursor = holidayDb.queryMonth(day, month);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.moveToFirst();
        ArrayList<String> month_holidays_tv_on_dialog_array = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            int holidayColumn = cursor.getColumnIndex(HolidayColumns.getNameColumn());
            String holidays_all = cursor.getString(holidayColumn);
            month_holidays_tv_on_dialog_array.add(holidays_all);
            cursor.moveToNext();
        }

        cursor.close();
        return month_holidays_tv_on_dialog_array;
    }

    private ArrayList<String> getMonthHolidayDetails(int global_day, BanglaDate2 banglaDate) {
        //get month holidays
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.DAY_OF_MONTH, global_day);
        calendar.set(Calendar.MONTH, banglaDate.getMonth());
        calendar.set(Calendar.YEAR, banglaDate.getYear());

        // Same Hijri conversion and query as getMonthHolidayNames, read for the detail column
        // instead of the name.
        BengaliDate bengaliDate = new BengaliDate(calendar, context);
        int day = bengaliDate.getDay();
        int month = bengaliDate.getMonth();


        try {
            cursor = holidayDb.queryMonth(day, month);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.moveToFirst();
        ArrayList<String> month_holidays_details_tv_array = new ArrayList<>();

        while (!cursor.isAfterLast()) {

            String holidays_details = cursor.getString(cursor.getColumnIndex(HolidayColumns.getDetailColumn()));
            month_holidays_details_tv_array.add(holidays_details);
            cursor.moveToNext();
        }

        cursor.close();
        return month_holidays_details_tv_array;
    }

}
