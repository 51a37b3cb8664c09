/*
 * Robolectric tests of the month pager. Before each test the pager activity is opened through
 * AppRun.openCalendar, and its ViewPager is kept. Each test then drives the pager by a date-picker
 * callback (goTo), by swipes, by toolbar clicks or by menu items. It checks each cell's state by
 * reading the CalenderView's private fields by name through AppRun.field. Because page changes can
 * land later, goTo and the picker step poll with AppRun.waitFor before reading the page.
 */
package com.jalleno.bangla_calendar.viewpager;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calendar.android.bengali_calendar.R;
import com.jalleno.bangla_calendar.AppRun;
import com.jalleno.bangla_calendar.CalenderView;
import com.jalleno.bangla_calendar.database.HolidayDatabase;
import com.jalleno.bangla_calendar.date.BengaliDate;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.jalleno.bangla_calendar.AppRun.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private PagerActivity pager;
    private ViewPager viewPager;

    @Before
    public void open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        pager = AppRun.openCalendar(new Intent(context, PagerActivity.class));
        viewPager = pager.findViewById(R.id.container);
    }

    private View goTo(int year, int month) throws Exception {
        // Calls the activity's date-set callback directly with no dialog and day 1. The following
        // wait covers the page switch, which may not be finished when this returns.
        pager.onDateSet(null, year, month, 1);
        AppRun.waitFor(() -> AppRun.currentPage(pager) != null);
        return AppRun.currentPage(pager);
    }

    /**
     * Reads a view from the whole activity, not from a page, so it suits toolbar labels that every
     * page shares.
     */
    private String text(int id) {
        return ((TextView) pager.findViewById(id)).getText().toString();
    }

    @Test
    public void monthPageShowsThreeDatesAndHeader() throws Exception {
        Calendar today = Calendar.getInstance();
        View page = AppRun.currentPage(pager);
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so the offset is the number of leading cells before the 1st
        // when weeks start on Sunday. For example, a month starting Wednesday gives 4 - 1 = 3.
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        // The test expects a 35-cell grid whose overflow days wrap to the top. A month starting
        // Saturday puts day 30 at (6 + 30 - 1) % 35 = 0.
        assertTrue((Boolean) field(AppRun.cell(page, (offset + today.get(Calendar.DAY_OF_MONTH) - 1) % 35), "todayHighlighted"));

        // April 2026 starts on a Wednesday: 14 April is cell 16, 1 Boishakh.
        HolidayDatabase holidays = new HolidayDatabase();
        holidays.open(pager);
        // The JSON month is one-based here: month 4 with day 2 is expected on cell 3 + 2 - 1 = 4,
        // which is 2 April 2026. The row is inserted before goTo, so April is reached only after
        // the holiday exists.
        holidays.insertAll(new JSONArray("[{\"name\":\"ছুটি\",\"day\":2,\"month\":4}]"));
        page = goTo(2026, Calendar.APRIL);
        assertEquals("ছুটি", field(AppRun.cell(page, 4), "arabicMonth"));
        CalenderView boishakh = AppRun.cell(page, 16);
        assertEquals("14", field(boishakh, "englishDate"));
        assertEquals("১", field(boishakh, "banglaDate"));
        assertEquals("বৈশাখ", field(boishakh, "bengaliMonth"));
        // With an offset of 3, cells 0 to 2 hold the last March days and must be dimmed. Cell 3 is
        // 1 April and must not be.
        assertTrue((Boolean) field(AppRun.cell(page, 0), "dimmed"));
        assertFalse((Boolean) field(AppRun.cell(page, 3), "dimmed"));
        assertEquals("April", text(R.id.toolbar_month_name_english));
        assertEquals("2026", text(R.id.toolbar_year_name_english));
        // April holds the end of one Bengali month and the start of the next, so the Bengali label
        // names both months and the Bengali year.
        assertEquals("চৈত্র - বৈশাখ, ১৪৩২", text(R.id.toolbar_month_name_bengali));
        // Only the Hijri year is pinned; the Hijri month part of the label is left unchecked.
        assertTrue(text(R.id.toolbar_month_name_arabic).endsWith(", 1447"));

        TextView friday = page.findViewById(R.id.day6);
        assertEquals("শুক্র", friday.getText().toString());
        // The Friday header (day6) must use the same colour resource as holiday dates.
        assertEquals(pager.getResources().getColor(R.color.eng_date_holiday), friday.getCurrentTextColor());

        // The Hijri month's day 1 carries its name, a two-word name over two lines.
        page = goTo(2026, Calendar.NOVEMBER);
        for (int day = 1; day <= 30; day++) {
            Calendar date = Calendar.getInstance();
            date.set(2026, Calendar.NOVEMBER, day);
            BengaliDate hijri = new BengaliDate(date, pager);
            if (hijri.getDay() == 1) {
                // 1 November 2026 falls on a Sunday (214 days after Wednesday 1 April), so the
                // offset is 0 and day d sits in cell d - 1.
                CalenderView cell = AppRun.cell(page, day - 1);
                assertEquals(String.valueOf(day), field(cell, "englishDate"));
                assertEquals("1", field(cell, "arabicDate"));
                // The month name is split across two fields at its space, so joining them with one
                // space must give back the full name.
                assertEquals(hijri.getMonthName(), field(cell, "arabicMonth") + " " + field(cell, "secondMonth"));
            }
        }
    }

    @Test
    public void clearedStatesRestoreTheCellsColours() throws Exception {
        CalenderView cell = new CalenderView(pager);
        // A real 90x90 bitmap gives draw a target, so any colour changes made while drawing run
        // for real.
        Canvas canvas = new Canvas(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
        // Default colours are captured before any state is set. Each state is then switched on and
        // off, and these values must come back.
        int english = color(cell, "englishPaint");
        int month = color(cell, "bengaliMonthPaint");
        cell.setHolidayHighlighted(true);
        cell.setHolidayHighlighted(false);
        assertEquals(english, color(cell, "englishPaint"));
        cell.setTodayHighlighted(true);
        // Drawing with the highlight on and again after clearing it checks that the draw pass also
        // leaves the paints restored.
        cell.draw(canvas);
        cell.setTodayHighlighted(false);
        cell.draw(canvas);
        assertEquals(english, color(cell, "englishPaint"));
        assertEquals(month, color(cell, "bengaliMonthPaint"));
        cell.setDimmed(true);
        cell.setDimmed(false);
        assertEquals(english, color(cell, "englishPaint"));
        assertEquals(month, color(cell, "bengaliMonthPaint"));
    }

    /**
     * Reads a private Paint field by its name on the cell and returns its current colour.
     */
    private static int color(CalenderView cell, String paint) throws Exception {
        return ((Paint) field(cell, paint)).getColor();
    }

    @Test
    public void swipePickAndGoToday() throws Exception {
        int todayPage = viewPager.getCurrentItem();
        viewPager.setCurrentItem(todayPage + 1);
        // Changing the page must store the page index under "last_frag" in the "myprefs"
        // preferences.
        assertEquals(todayPage + 1, pager.getSharedPreferences("myprefs", Context.MODE_PRIVATE).getInt("last_frag", -1));
        Calendar next = Calendar.getInstance();
        // Moving to day 1 before adding a month keeps the date in the next month. The year check
        // covers December, where the next page belongs to the following year.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(String.valueOf(next.get(Calendar.YEAR)), text(R.id.toolbar_year_name_english));

        pager.findViewById(R.id.toolbar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar bound = Calendar.getInstance();
        bound.setTimeInMillis(picker.getDatePicker().getMinDate());
        // The picker is bounded to 1650 through 2650, matching the page numbering used below.
        assertEquals(1650, bound.get(Calendar.YEAR));
        bound.setTimeInMillis(picker.getDatePicker().getMaxDate());
        assertEquals(2650, bound.get(Calendar.YEAR));
        picker.updateDate(1971, Calendar.MARCH, 26);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Page 0 is January 1650 and months count up from there. March 1971 is (1971 - 1650) * 12
        // + 2 = 321 * 12 + 2 = 3854.
        AppRun.waitFor(() -> viewPager.getCurrentItem() == (1971 - 1650) * 12 + 2);
        assertEquals((1971 - 1650) * 12 + 2, viewPager.getCurrentItem());
        assertEquals("March", text(R.id.toolbar_month_name_english));

        shadowOf(pager).clickMenuItem(R.id.menu_go_today);
        // The today item must return to the page that was current when the activity opened in
        // setup.
        assertEquals(todayPage, viewPager.getCurrentItem());
    }
}
