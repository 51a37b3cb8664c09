/*
 * Wraps the SQLite file that holds the holiday table. open must run first, because it stores the
 * context and the writable database that every other method uses. Rows are looked up by calendar
 * kind plus day and month. queryDate matches a Gregorian date and its Hijri equivalent in one
 * query, and getHolidays turns that result into Holiday objects stamped with the Gregorian date.
 * Each returned cursor belongs to the caller, who must close it.
 */
package com.jalleno.bangla_calendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalleno.bangla_calendar.date.BengaliDate;
import com.jalleno.bangla_calendar.date.Holiday;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

import static com.jalleno.bangla_calendar.database.HolidayColumns.*;

/**
 * The holidays table: English-dated rows by Gregorian day and month, Hijri-dated rows by the Hijri
 * day and month that BengaliDate gives.
 */
public class HolidayDatabase {

    /**
     * The placeholders are, in order, calendar, day and month, which args fills; queryDate joins
     * two copies with OR, so it passes six values.
     */
    private static final String WHERE_DATE = CALENDAR + "=? AND " + DAY + "=? AND " + MONTH + "=?";

    private SQLiteDatabase database;
    private Context context;

    public void open(Context context) {
        this.context = context;
        // getWritableDatabase runs onCreate only when the file does not exist yet, which is when
        // the table is created; with version 1, onUpgrade is never reached.
        database = new SQLiteOpenHelper(context, "holidays.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + NAME + " TEXT, " + DETAIL + " TEXT, " + DAY + " INTEGER, "
                        + MONTH + " INTEGER, " + CALENDAR + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void close() {
        database.close();
    }

    /**
     * Matches only English rows on a Gregorian day and 1-based month.
     */
    public Cursor queryDay(int day, int month) {
        return database.query(TABLE, null, WHERE_DATE, args(ENGLISH, day, month), null, null, null);
    }

    /**
     * Matches only Hijri rows whose stored day and month equal the arguments.
     */
    public Cursor queryMonth(int day, int month) {
        return database.query(TABLE, null, WHERE_DATE, args(HIJRI, day, month), null, null, null);
    }

    public Cursor queryAll() {
        return database.query(TABLE, null, null, null, null, null, null);
    }

    /**
     * The holidays of this year's Gregorian day and 1-based month.
     */
    public Cursor queryHolidays(int day, int month) {
        Calendar calendar = Calendar.getInstance();
        // month - 1 converts to Calendar's 0-based month in the current year, so (21, 2) becomes
        // 21 February of this year.
        calendar.set(calendar.get(Calendar.YEAR), month - 1, day);
        return queryDate(calendar);
    }

    private Cursor queryDate(Calendar calendar) {
        // BengaliDate gets a copy, so the calendar read below for the Gregorian day and month is
        // exactly the one passed in.
        BengaliDate hijri = new BengaliDate((Calendar) calendar.clone(), context);
        // One query returns both the English rows for the Gregorian date and the Hijri rows for
        // its Hijri date: a day whose Hijri form is day 10 of month 1 passes english, d, m, hijri,
        // 10, 1.
        return database.query(TABLE, null, "(" + WHERE_DATE + ") OR (" + WHERE_DATE + ")",
                new String[]{ENGLISH, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                        String.valueOf(calendar.get(Calendar.MONTH) + 1),
                        HIJRI, String.valueOf(hijri.getDay()), String.valueOf(hijri.getMonth())},
                null, null, null);
    }

    /**
     * Every matched row, English or Hijri, is reported on the Gregorian day and 1-based month of
     * the argument; an empty list means no holiday that day.
     */
    public ArrayList<Holiday> getHolidays(Calendar calendar) {
        ArrayList<Holiday> holidays = new ArrayList<>();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        Cursor cursor = queryDate(calendar);
        while (cursor.moveToNext()) {
            holidays.add(new Holiday(cursor.getString(cursor.getColumnIndex(NAME)), day, month));
        }
        cursor.close();
        return holidays;
    }

    public void clear() {
        // Deletes all rows but keeps the table and its schema.
        database.delete(TABLE, null, null);
    }

    /**
     * Adds to the existing rows, so call clear first to replace the table. An exception before
     * setTransactionSuccessful rolls back every row of the batch. A missing name or detail becomes
     * an empty string, a missing day or month becomes 0, and a missing calendar becomes english.
     */
    public void insertAll(JSONArray holidays) {
        database.beginTransaction();
        try {
            for (int i = 0; i < holidays.length(); i++) {
                JSONObject holiday = holidays.optJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(NAME, holiday.optString(NAME));
                values.put(DETAIL, holiday.optString(DETAIL));
                values.put(DAY, holiday.optInt(DAY));
                values.put(MONTH, holiday.optInt(MONTH));
                values.put(CALENDAR, holiday.optString(CALENDAR, ENGLISH));
                database.insert(TABLE, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static String[] args(String calendar, int day, int month) {
        // Numbers are passed as strings because SQLite selection arguments are strings.
        return new String[]{calendar, String.valueOf(day), String.valueOf(month)};
    }
}
