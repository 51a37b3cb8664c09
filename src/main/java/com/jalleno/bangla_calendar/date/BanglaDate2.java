package com.jalleno.bangla_calendar.date;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalleno.bangla_calendar.utility.CalendarUtils;
import com.jalleno.bangla_calendar.utility.MyApplication;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * One Gregorian month (0-based, as Calendar.MONTH) with the Bangla and Hijri dates of its days.
 */
public class BanglaDate2 implements Parcelable {

    private int month;
    private int year;
    private Context context;

    public BanglaDate2(int month, int year, Context context) {
        this.month = month;
        this.year = year;
        this.context = context;
    }

    /**
     * Keeps the current time of day, as the month page does, so that the Hijri day (counted in
     * Dhaka time by BengaliDate) is the one the cells show.
     */
    private Calendar getCalendar(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getLabel() {
        return getEnglishMonthName() + " " + year;
    }

    public int getDaysInMonth() {
        return getCalendar(1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The cell of day 1: its weekday, Sunday 0.
     */
    public int getStartOffset() {
        return getDayOfWeek(year, month, 1);
    }

    /**
     * Sunday 0 to Saturday 6, so Friday is 5.
     */
    public int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public String getEnglishMonthName() {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
    }

    /**
     * The Bangla months of the first and last day, joined when they differ.
     */
    public String getBengaliMonthName() {
        return joinMonths(new BanglaDate(getCalendar(1)).getMonthName(),
                new BanglaDate(getCalendar(getDaysInMonth())).getMonthName());
    }

    public String getHijriMonthName() {
        return joinMonths(new BengaliDate(getCalendar(1), context).getMonthName(),
                new BengaliDate(getCalendar(getDaysInMonth()), context).getMonthName());
    }

    private String joinMonths(String first, String last) {
        return first.equals(last) ? first : first + " - " + last;
    }

    public String getEnglishDate(int day) {
        return day + " " + getEnglishMonthName() + ", " + year;
    }

    public String getBengaliDate(int day) {
        return new BanglaDate(getCalendar(day)).getDateText();
    }

    public String getBengaliDay(int day) {
        return new BanglaDate(getCalendar(day)).getDayName();
    }

    /**
     * BengaliDate applies the stored correction itself, so only the difference is added here.
     */
    public String getIslamicDate(int day, int correction) {
        Calendar calendar = getCalendar(day);
        calendar.add(Calendar.DATE, correction - CalendarUtils.getHijriCorrection(context));
        return new BengaliDate(calendar, context).getFormattedDate();
    }

    public String getDefaultHolidayName(int day) {
        int dayOfWeek = getDayOfWeek(year, month, day);
        return dayOfWeek == 5 || dayOfWeek == 6 ? "সাপ্তাহিক ছুটি" : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(month);
        parcel.writeInt(year);
    }

    public static final Creator<BanglaDate2> CREATOR = new Creator<BanglaDate2>() {
        @Override
        public BanglaDate2 createFromParcel(Parcel parcel) {
            return new BanglaDate2(parcel.readInt(), parcel.readInt(), MyApplication.getInstance());
        }

        @Override
        public BanglaDate2[] newArray(int size) {
            return new BanglaDate2[size];
        }
    };
}
