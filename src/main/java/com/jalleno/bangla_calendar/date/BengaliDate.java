/*
 * Turns a Gregorian Calendar into a Hijri date and formats it with month names from string
 * resources. The constructor first moves the date by the user's Hijri correction in whole days and
 * keeps the result as a Date. Each getter converts that Date again through Joda-Time's
 * IslamicChronology in the Asia/Dhaka zone.
 */
package com.jalleno.bangla_calendar.date;

import android.content.Context;

import com.jalleno.bangla_calendar.utility.CalendarUtils;
import com.calendar.android.bengali_calendar.R;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

public class BengaliDate {

    private Date date;
    private String[] monthNames;

    public BengaliDate(Calendar date, Context context) {
        monthNames = new String[]{
                context.getString(R.string.muharram),
                context.getString(R.string.safar),
                context.getString(R.string.rabiulawal),
                context.getString(R.string.rabiussani),
                context.getString(R.string.jamadiulawal),
                context.getString(R.string.jamadiussani),
                context.getString(R.string.rajab),
                context.getString(R.string.shaban),
                context.getString(R.string.ramadan),
                context.getString(R.string.shawal),
                context.getString(R.string.zikadd),
                context.getString(R.string.zilhajj)
        };
        int hijri_correction = CalendarUtils.getHijriCorrection(context);
        // Calendar is lenient by default, so seconds past 59 roll into days. A correction of 2
        // adds 172800 seconds, which is two days, and -1 moves back one day.
        int date_correction = hijri_correction * 24 * 60 * 60;  //days to seconds conversion

        date.set(Calendar.SECOND, date.get(Calendar.SECOND) + date_correction);

        this.date = date.getTime();
    }

    /**
     * Reads the calendar date as seen in Dhaka, then converts the start of that day, so the Hijri
     * day follows Dhaka's date and not the device zone's.
     */
    private LocalDate toIslamicDate() {
        DateTimeZone bdZone = DateTimeZone.forID("Asia/Dhaka");

        ISOChronology isoChronology = ISOChronology.getInstance(bdZone);
        IslamicChronology islamicChronology = IslamicChronology.getInstance(bdZone);

        LocalDate isoDate = new LocalDate(date, isoChronology);
        return new LocalDate(isoDate.toDateTimeAtStartOfDay(), islamicChronology);
    }

    public int getDay() {
        return toIslamicDate().getDayOfMonth();
    }

    public int getMonth() {
        return toIslamicDate().getMonthOfYear();
    }

    public int getYear() {
        return toIslamicDate().getYear();
    }

    public String getDayText() {
        return String.valueOf(toIslamicDate().getDayOfMonth());
    }

    public String getMonthName() {
        // Joda months run from 1 to 12 while the array starts at 0, so month 9 picks index 8, the
        // ramadan resource.
        return monthNames[toIslamicDate().getMonthOfYear() - 1];
    }

    public String getYearText() {
        return CalendarUtils.toBanglaDigits(String.valueOf(toIslamicDate().getYear()));
    }

    /**
     * Converts the date three times. The day keeps the digits String.valueOf gives, while the year
     * goes through toBanglaDigits.
     */
    public String getFormattedDate() {
        return this.getDayText() + " " + this.getMonthName() + ", " + this.getYearText();
    }
}
