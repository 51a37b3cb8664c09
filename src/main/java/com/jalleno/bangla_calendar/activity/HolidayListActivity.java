/*
 * Builds the holiday screen in code: a RecyclerView with a linear layout, filled in onCreate with
 * every row of the holiday table. Rows dated in the Hijri calendar are moved onto this Gregorian
 * year. Each is placed in a Hijri year relative to the Hijri date of 1 January, then converted
 * through CalendarUtils. English rows keep their stored day and month. The list is sorted by month
 * and day before the adapter receives it.
 */
package com.jalleno.bangla_calendar.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalleno.bangla_calendar.adapter.HolidayAdapter;
import com.jalleno.bangla_calendar.database.HolidayColumns;
import com.jalleno.bangla_calendar.database.HolidayDatabase;
import com.jalleno.bangla_calendar.date.BengaliDate;
import com.jalleno.bangla_calendar.date.Holiday;
import com.jalleno.bangla_calendar.utility.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * This year's holidays in date order; the Hijri-dated ones are put on their Gregorian date in
 * this year.
 */
public class HolidayListActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The holidays are read from the database on the UI thread before the view is attached.
        recyclerView.setAdapter(new HolidayAdapter(this, this, loadHolidays()));
        setContentView(recyclerView);
    }

    private ArrayList<Holiday> loadHolidays() {
        Calendar newYear = Calendar.getInstance();
        // Only the year, month and day change; the current time of day is kept for the Hijri
        // conversion.
        newYear.set(newYear.get(Calendar.YEAR), Calendar.JANUARY, 1);
        BengaliDate newYearHijri = new BengaliDate(newYear, this);

        HolidayDatabase database = new HolidayDatabase();
        database.open(this);
        Cursor cursor = database.queryAll();
        ArrayList<Holiday> holidays = new ArrayList<>();
        while (cursor.moveToNext()) {
            int day = cursor.getInt(cursor.getColumnIndex(HolidayColumns.DAY));
            int month = cursor.getInt(cursor.getColumnIndex(HolidayColumns.MONTH));
            if (HolidayColumns.HIJRI.equals(cursor.getString(cursor.getColumnIndex(HolidayColumns.CALENDAR)))) {
                // A Hijri date before 1 January's falls in the next Hijri year within this year.
                boolean beforeNewYear = month < newYearHijri.getMonth()
                        || (month == newYearHijri.getMonth() && day < newYearHijri.getDay());
                // If 1 January is Hijri day 20 of month 6 in year Y, a row for month 3 day 10 gets
                // year Y+1, while month 9 day 1 stays in Y.
                int hijriYear = newYearHijri.getYear() + (beforeNewYear ? 1 : 0);
                // The Hijri day is saved because day is overwritten before the month conversion,
                // which still needs the Hijri day.
                int hijriDay = day;
                day = CalendarUtils.getGregorianDay(hijriYear, month, hijriDay);
                month = CalendarUtils.getGregorianMonth(hijriYear, month, hijriDay);
            }
            holidays.add(new Holiday(cursor.getString(cursor.getColumnIndex(HolidayColumns.getNameColumn())), day, month));
        }
        cursor.close();
        Collections.sort(holidays, new Comparator<Holiday>() {
            @Override
            public int compare(Holiday first, Holiday second) {
                // Days never exceed 31, so month*32+day orders by month, then day: 21 February
                // gives 2*32+21=85, which sorts before 26 March at 3*32+26=122.
                return (first.getMonth() * 32 + first.getDay()) - (second.getMonth() * 32 + second.getDay());
            }
        });
        return holidays;
    }
}
