/*
 * Loads the bundled holiday resource into the database, opens HolidayListActivity and checks its
 * RecyclerView against an expected list built independently in the test. Each Hijri-dated entry is
 * moved to its first Gregorian date in the current year by converting through Joda's
 * IslamicChronology and CalendarUtils, and every entry is then sorted by a month-day key. Setup
 * pins the default zone to Asia/Dhaka and the @After method restores the captured zone.
 * findViewHolderForAdapterPosition only finds rows that are laid out, so every row must fit on the
 * 1200dp-tall screen that @Config sets.
 */
package com.jalleno.bangla_calendar.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calendar.android.bengali_calendar.R;
import com.jalleno.bangla_calendar.database.HolidayDatabase;
import com.jalleno.bangla_calendar.utility.CalendarUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The year's holiday list, with the bundled holidays loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HolidayListTest {

    /**
     * Same zone as the default set in setup, so Joda's Hijri conversions agree with the app's.
     */
    private static final DateTimeZone DHAKA = DateTimeZone.forID("Asia/Dhaka");

    /**
     * Captured when the test instance is built, before setup changes it, so restoreZone can put it
     * back for later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private int year;
    private RecyclerView list;

    @Before
    public void openList() throws Exception {
        // The device time zone of the app's users: the Hijri lookups depend on it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dhaka"));
        year = Calendar.getInstance().get(Calendar.YEAR);
        HolidayDatabase database = new HolidayDatabase();
        database.open(RuntimeEnvironment.getApplication());
        database.insertAll(bundled());
        HolidayListActivity activity = Robolectric.buildActivity(HolidayListActivity.class).setup().get();
        // Takes the first child of the content view, so the activity's layout must have the
        // RecyclerView as its root.
        list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Runs pending main-thread work so the adapter's rows are bound and laid out before any
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void showsTheYearsHolidaysInDateOrderWithOddRowsShaded() throws Exception {
        // {sort key, name, date}; a Hijri-dated holiday on its first Gregorian date in this year
        List<String[]> expected = new ArrayList<>();
        JSONArray bundled = bundled();
        for (int i = 0; i < bundled.length(); i++) {
            JSONObject holiday = bundled.getJSONObject(i);
            int day = holiday.getInt("day");
            int month = holiday.getInt("month");
            if ("hijri".equals(holiday.getString("calendar"))) {
                int hijriYear = hijriYearInThisYear(month, day);
                // The Hijri day is kept apart because day is overwritten by the Gregorian day
                // before the Gregorian month is computed from it.
                int hijriDay = day;
                day = CalendarUtils.getGregorianDay(hijriYear, month, hijriDay);
                month = CalendarUtils.getGregorianMonth(hijriYear, month, hijriDay);
            }
            // The zero-padded key makes string order match date order: 16 December gives "1216"
            // and 5 March gives "0305", so "0305" sorts first.
            expected.add(new String[]{String.format("%02d%02d", month, day), holiday.getString("name"),
                    CalendarUtils.toBanglaDigits(String.valueOf(day)) + " " + CalendarUtils.getBanglaMonthNameOf(month)});
        }
        // List.sort is stable, so holidays on the same date keep their order from the JSON file.
        expected.sort(Comparator.comparing(row -> row[0]));

        assertEquals(expected.size(), list.getAdapter().getItemCount());
        int grey = list.getResources().getColor(R.color.light_grey);
        for (int i = 0; i < expected.size(); i++) {
            View row = row(i);
            assertEquals(expected.get(i)[1], text(row.findViewById(R.id.holidayName)));
            assertEquals(expected.get(i)[2], text(row.findViewById(R.id.holidayDate)));
            Drawable background = row.findViewById(R.id.holiday_item_background).getBackground();
            // Odd positions must carry a light_grey ColorDrawable and even ones must not, so row 0
            // is unshaded.
            assertEquals("row " + i, i % 2 != 0, background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == grey);
        }
        assertEquals("১৬ ডিসেম্বর", text(row("মহান বিজয় দিবস").findViewById(R.id.holidayDate)));
    }

    @Test
    public void tappingARowOpensThatDaysDetails() throws Exception {
        row("মহান বিজয় দিবস").findViewById(R.id.holiday_item_background).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("16 December, " + year, text(dialog.findViewById(R.id.eng_date_on_dialog)));
        assertEquals("মহান বিজয় দিবস", text(dialog.findViewById(R.id.holiday_name)));

        row("পবিত্র ঈদুল ফিতর").findViewById(R.id.holiday_item_background).performClick();
        assertEquals("পবিত্র ঈদুল ফিতর", text(ShadowDialog.getLatestDialog().findViewById(R.id.holiday_name)));
    }

    /** The Hijri year in which the Hijri day and month first fall in this Gregorian year. */
    private int hijriYearInThisYear(int month, int day) {
        // Converts noon on 1 January of this year in Dhaka to a Hijri year, builds the given Hijri
        // day in that year and converts it back. If that date lands before this Gregorian year, it
        // has already passed, so the next Hijri year is returned.
        IslamicChronology hijri = IslamicChronology.getInstance(DHAKA);
        int hijriYear = new DateTime(year, 1, 1, 12, 0, DHAKA).withChronology(hijri).getYear();
        DateTime date = new DateTime(hijriYear, month, day, 12, 0, hijri).withChronology(ISOChronology.getInstance(DHAKA));
        return date.getYear() < year ? hijriYear + 1 : hijriYear;
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches by the displayed name and fails with that name when no row matches, rather than
     * returning null.
     */
    private View row(String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(i).findViewById(R.id.holidayName)))) {
                return row(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static JSONArray bundled() throws Exception {
        // The same resource is inserted in setup and used to build the expectations, so both
        // always see the same data.
        return new JSONArray(CalendarUtils.readRawResource(R.raw.holidays));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
