/*
 * Converts a Gregorian day into a Bangla day, month, year and weekday. All four are computed once
 * in the constructor, from the whole days elapsed since the latest 14 April on or before that day.
 * The getters render the numbers in Bangla digits through CalendarUtils and look the names up in
 * the two arrays.
 */
package com.jalleno.bangla_calendar.date;

import com.jalleno.bangla_calendar.utility.CalendarUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Bangla date of a calendar day, by Bangladesh's calendar: 1 Boishakh is 14 April, Boishakh to
 * Ashwin have 31 days, Falgun 30 in a Gregorian leap year and 29 otherwise, the rest 30.
 */
public class BanglaDate {

    /**
     * Indexed by the 0-based month the constructor computes.
     */
    static final String[] MONTH_NAMES = {"বৈশাখ", "জ্যৈষ্ঠ", "আষাঢ়", "শ্রাবণ", "ভাদ্র", "আশ্বিন",
            "কার্তিক", "অগ্রহায়ণ", "পৌষ", "মাঘ", "ফাল্গুন", "চৈত্র"};
    /**
     * Indexed Sunday 0 to Saturday 6, matching dayOfWeek.
     */
    static final String[] DAY_NAMES = {"রবিবার", "সোমবার", "মঙ্গলবার", "বুধবার", "বৃহস্পতিবার",
            "শুক্রবার", "শনিবার"};

    private int day;
    private int month;
    private int year;
    private int dayOfWeek;

    public BanglaDate(Calendar calendar) {
        int gregorianYear = calendar.get(Calendar.YEAR);
        // Only the year, month and day are copied, so the argument's time of day plays no part.
        GregorianCalendar date = new GregorianCalendar(gregorianYear, calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        GregorianCalendar yearStart = new GregorianCalendar(gregorianYear, Calendar.APRIL, 14);
        // A date before 14 April belongs to the year that began the previous April, so 1 March
        // 2024 counts from 14 April 2023.
        if (date.before(yearStart)) {
            yearStart.add(Calendar.YEAR, -1);
        }
        // The Bangla year is the Gregorian year of its 1 Boishakh minus 593; 14 April 2024 gives
        // 1431.
        year = yearStart.get(Calendar.YEAR) - 593;
        dayOfWeek = date.get(Calendar.DAY_OF_WEEK) - 1;

        // Whole days since 1 Boishakh; noon avoids daylight-saving hours.
        date.set(Calendar.HOUR_OF_DAY, 12);
        yearStart.set(Calendar.HOUR_OF_DAY, 12);
        int days = (int) Math.round((date.getTimeInMillis() - yearStart.getTimeInMillis()) / 86400000.0);
        // Falgun falls in February and March of the year after yearStart, so the leap test uses
        // that following year.
        boolean leap = yearStart.isLeapYear(yearStart.get(Calendar.YEAR) + 1);
        month = 0;
        // 20 May is 36 days after 14 April; subtracting Boishakh's 31 leaves 5, giving month index
        // 1, day 6.
        while (days >= getMonthLength(month, leap)) {
            days -= getMonthLength(month, leap);
            month++;
        }
        day = days + 1;
    }

    /**
     * Six months of 31 days, Falgun (index 10) of 29 or 30, and five of 30 total 365 or 366, so
     * the loop above always stops within index 11.
     */
    static int getMonthLength(int month, boolean leap) {
        if (month < 6) return 31;
        if (month == 10) return leap ? 30 : 29;
        return 30;
    }

    public String getDayText() {
        return CalendarUtils.toBanglaDigits(String.valueOf(day));
    }

    public String getMonthName() {
        return MONTH_NAMES[month];
    }

    public String getYear() {
        return CalendarUtils.toBanglaDigits(String.valueOf(year));
    }

    public String getDateText() {
        return getDayText() + " " + getMonthName() + ", " + getYear();
    }

    public String getDayName() {
        return DAY_NAMES[dayOfWeek];
    }
}
