/*
 * Checks BanglaDate month lengths, date texts and weekday names for fixed Gregorian days, and the
 * month page's cell layout for a month that needs 36 cells. monthLengths walks one Bangla year day
 * by day, starting a new count each time the month name changes. The page test jumps the calendar
 * to May 2026 through the date picker callback and reads cell fields through AppRun.
 */
package com.jalleno.bangla_calendar.date;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalleno.bangla_calendar.AppRun;
import com.jalleno.bangla_calendar.CalenderView;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static com.jalleno.bangla_calendar.AppRun.field;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatesTest {

    /** The lengths of the Bangla months of the year that starts on 14 April of the given year. */
    private static List<Integer> monthLengths(int year) {
        List<Integer> lengths = new ArrayList<>();
        Calendar day = new GregorianCalendar(year, Calendar.APRIL, 14);
        // Null makes the first day open the first count.
        String month = null;
        // The end date is excluded, so the counts sum to the year's length: 2026 gives 6×31 + 4×30
        // + 29 + 30 = 365.
        while (day.before(new GregorianCalendar(year + 1, Calendar.APRIL, 14))) {
            BanglaDate date = new BanglaDate(day);
            if (!date.getMonthName().equals(month)) {
                month = date.getMonthName();
                lengths.add(0);
            }
            // Adds the current day to the count of the month it belongs to.
            lengths.set(lengths.size() - 1, lengths.get(lengths.size() - 1) + 1);
            day.add(Calendar.DATE, 1);
        }
        return lengths;
    }

    @Test
    public void banglaMonthsAndYearTurn() {
        assertEquals("[31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 29, 30]", monthLengths(2026).toString());
        // Falgun of a Gregorian leap year has 30 days.
        assertEquals("[31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 30]", monthLengths(2027).toString());
        // 14 March 2028 being the 30th of Falgun shows the extra day of 2027's Bangla year falls
        // in Falgun, since that span contains 29 February 2028.
        assertEquals("৩০ ফাল্গুন, ১৪৩৪", new BanglaDate(new GregorianCalendar(2028, Calendar.MARCH, 14)).getDateText());

        // The day before 14 April is the last of Chaitra 1432, and the next day starts 1433.
        assertEquals("৩০ চৈত্র, ১৪৩২", new BanglaDate(new GregorianCalendar(2026, Calendar.APRIL, 13)).getDateText());
        BanglaDate newYear = new BanglaDate(new GregorianCalendar(2026, Calendar.APRIL, 14));
        assertEquals("১ বৈশাখ, ১৪৩৩", newYear.getDateText());
        assertEquals("মঙ্গলবার", newYear.getDayName());
        assertEquals("১ পৌষ, ১৪৩৩", new BanglaDate(new GregorianCalendar(2026, Calendar.DECEMBER, 16)).getDateText());
    }

    @Test
    public void monthPastThirtyFiveCellsWrapsToFirstRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PagerActivity pager = AppRun.openCalendar(new Intent(context, PagerActivity.class));
        // May 2026 starts on a Friday: 31 days from cell 5 need 36 cells.
        pager.onDateSet(null, 2026, Calendar.MAY, 1);
        AppRun.waitFor(() -> AppRun.currentPage(pager) != null);
        View page = AppRun.currentPage(pager);
        CalenderView first = AppRun.cell(page, 0);
        // The 36th day does not fit in 35 cells, so 31 May takes cell 0 and is not dimmed because
        // it belongs to the shown month.
        assertEquals("31", field(first, "englishDate"));
        assertFalse((Boolean) field(first, "dimmed"));
        assertEquals("1", field(AppRun.cell(page, 5), "englishDate"));
        // Cell 34 is 5 + 29, which gives 30 May.
        assertEquals("30", field(AppRun.cell(page, 34), "englishDate"));
        CalenderView april = AppRun.cell(page, 1);
        // Cells 1 to 4 show 27 to 30 April, dimmed as days of the previous month; 26 April is
        // displaced from cell 0.
        assertEquals("27", field(april, "englishDate"));
        assertTrue((Boolean) field(april, "dimmed"));
        assertEquals("30", field(AppRun.cell(page, 4), "englishDate"));
    }
}
