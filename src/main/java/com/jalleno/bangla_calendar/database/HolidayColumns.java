package com.jalleno.bangla_calendar.database;

/**
 * Columns of the holidays table. A row's day and month are Gregorian (month 1-based) when its
 * calendar is "english", and Hijri when it is "hijri"; the JSON objects that insertAll takes use
 * the same names.
 */
public class HolidayColumns {

    public static final String TABLE = "holidays";
    public static final String NAME = "name";
    public static final String DETAIL = "detail";
    public static final String DAY = "day";
    public static final String MONTH = "month";
    public static final String CALENDAR = "calendar";

    public static final String ENGLISH = "english";
    public static final String HIJRI = "hijri";

    public static String getHolidayNameColumn() {
        return NAME;
    }

    public static String getNameColumn() {
        return NAME;
    }

    public static String getDetailColumn() {
        return DETAIL;
    }
}
