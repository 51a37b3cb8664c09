package com.jalleno.bangla_calendar.date;

import com.jalleno.bangla_calendar.utility.CalendarUtils;

/**
 * A holiday on a Gregorian day and 1-based month, with the date text the holiday list shows.
 */
public class Holiday {

    private String name;
    private int day;
    private int month;

    public Holiday(String name, int day, int month) {
        this.name = name;
        this.day = day;
        this.month = month;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return CalendarUtils.toBanglaDigits(String.valueOf(day)) + " " + CalendarUtils.getBanglaMonthNameOf(month);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }
}
