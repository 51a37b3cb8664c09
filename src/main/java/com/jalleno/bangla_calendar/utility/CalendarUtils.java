/*
 * Static helpers shared by the calendar screens: turning ASCII digits and month numbers into
 * Bangla text, reading the Hijri day correction from the "myprefs" preferences, checking
 * connectivity, building the loading dialog and the range-limited date picker, converting a Hijri
 * date to a Gregorian month and day in the Asia/Dhaka zone, and reading a raw resource into one
 * string. The methods share no state except the public static fields. minYear and maxYear bound
 * both the date picker and the page range that PagerActivity copies from them. The three string
 * constants are read from resources when the class is first loaded, so MyApplication must already
 * have an instance by then.
 */
package com.jalleno.bangla_calendar.utility;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalleno.bangla_calendar.activity.MainActivity;
import com.calendar.android.bengali_calendar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

public class CalendarUtils {
    public static View currentView;
    /**
     * Lower and upper year of the selectable range; showDatePicker limits the picker to 1 January
     * minYear through 31 December maxYear, and PagerActivity takes both as its page bounds.
     */
    public static int minYear = 1650;
    public static int maxYear = 2650;
    public static int cachedValue;
    /**
     * Resolved once during class initialization through MyApplication.getInstance(), so the first
     * use of any CalendarUtils member, even an unrelated helper, needs the application instance to
     * exist.
     */
    public static final String storeName = MyApplication.getInstance().getResources().getString(R.string.store_name);
    public static final String admobPublisherId = MyApplication.getInstance().getResources().getString(R.string.admob_publisher_id);
    public static final String interstitialAdUnitId = MyApplication.getInstance().getResources().getString(R.string.interstitial);

    /**
     * Maps each ASCII digit to the matching Bangla digit and copies every other character
     * unchanged, so "12:30" keeps its colon and only the four digits change; an empty string
     * returns empty, and null throws when length() is called.
     */
    public static String toBanglaDigits(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            switch (string.charAt(i)) {
                case '0': {
                    stringBuilder.append("০");
                    break;
                }
                case '1': {
                    stringBuilder.append("১");
                    break;
                }
                case '2': {
                    stringBuilder.append("২");
                    break;
                }
                case '3': {
                    stringBuilder.append("৩");
                    break;
                }
                case '4': {
                    stringBuilder.append("৪");
                    break;
                }
                case '5': {
                    stringBuilder.append("৫");
                    break;
                }
                case '6': {
                    stringBuilder.append("৬");
                    break;
                }
                case '7': {
                    stringBuilder.append("৭");
                    break;
                }
                case '8': {
                    stringBuilder.append("৮");
                    break;
                }
                case '9': {
                    stringBuilder.append("৯");
                    break;
                }
                default: {
                    stringBuilder.append(string.charAt(i));
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Calendar.MONTH is zero-based (0 = January). getBanglaMonthNameOf takes
     * one-based months instead. The empty result is only reachable for a month outside 0-11.
     */
    public static String getBanglaMonthName(Calendar calendar) {
        switch (calendar.get(Calendar.MONTH)) {
            case 0: {
                return "\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09bf";
            }
            case 1: {
                return "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09df\u09be\u09b0\u09bf";
            }
            case 2: {
                return "মার্চ";
            }
            case 3: {
                return "এপ্রিল";
            }
            case 4: {
                return "মে";
            }
            case 5: {
                return "জুন";
            }
            case 6: {
                return "জুলাই";
            }
            case 7: {
                return "আগস্ট";
            }
            case 8: {
                return "সেপ্টেম্বর";
            }
            case 9: {
                return "অক্টোবর";
            }
            case 10: {
                return "নভেম্বর";
            }
            case 11: {
                return "ডিসেম্বর";
            }
        }
        return "";
    }

    /**
     * Returns the user's Hijri day offset. The newer "hijri_correction" key wins when it holds
     * anything but its default of 100; otherwise the older "correction_hijri" key is read with 0
     * as its default. So a fresh install with neither key yields 0, while a stored -1 under the
     * new key yields -1.
     */
    public static int getHijriCorrection(Context context) {
        int stored = getStoredHijriCorrection(context);

        if (stored == 100) {
            // Not set yet, fall back to the legacy key
            return getLegacyHijriCorrection(context);
        } else {

            // Use stored value
            return stored;
        }
    }
    private static int getLegacyHijriCorrection(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        return prefs.getInt("correction_hijri", 0);
    }

    public static int getStoredHijriCorrection(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        return prefs.getInt("hijri_correction", 100);
    }

    /**
     * True if either the Wi-Fi or the mobile network is connected; a missing ConnectivityManager
     * leaves both infos null and gives false. Other network types are not checked.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = null, mobileInfo = null;
        if (connectivityManager != null) {
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        return wifiInfo != null && wifiInfo.isConnected() || (mobileInfo != null && mobileInfo.isConnected());
    }
    /**
     * Builds the spinner dialog without showing it; the caller decides when to show it, as
     * PagerActivity does in onCreate.
     */
    public static ProgressDialog createLoadingDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context, R.style.AlertDialogCustom);

        pd.setMessage(context.getString(R.string.loading_text));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        Drawable spinnerDrawable = context.getResources().getDrawable(R.drawable.custom_progress_spinner);
        pd.setIndeterminateDrawable(spinnerDrawable);

        return pd;
    }
    /**
     * Opens the picker on the date held by the passed Calendar, then reuses that same Calendar to
     * compute the min and max bounds, so on return it holds 31 December maxYear and callers must
     * not rely on its earlier value.
     */
    public static void showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(context, R.style.CUSTOM_DATEPICKER_DIALOG_THEME,
                listener, year, month, day);
        // The year, month and day were read above and the picker already built, which is why
        // overwriting the Calendar here is harmless to the initial selection.
        date.set(minYear, Calendar.JANUARY, 1);
        picker.getDatePicker().setMinDate(date.getTimeInMillis());
        date.set(maxYear, Calendar.DECEMBER, 31);
        picker.getDatePicker().setMaxDate(date.getTimeInMillis());
        picker.getDatePicker().setPadding(5, 5, 5, 5);
        picker.getDatePicker().setForegroundGravity(Gravity.CENTER);

        // A custom TextView title replaces the default one so it can carry the shared typeface
        // from MainActivity and the app's dark main color.
        TextView tv = new TextView(context);
        tv.setText(context.getString(R.string.select_date));
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.color_main_dark));
        tv.setTypeface(MainActivity.hindSiliguriTypeface);
        tv.setTextSize(16.0f);
        picker.setCustomTitle(tv);
        picker.show();
    }
    /**
     * Builds the Hijri date at 00:01 in the Asia/Dhaka zone with Joda's Islamic chronology,
     * re-expresses the same instant in the ISO chronology and returns its 1-based Gregorian month.
     * getGregorianDay repeats the same steps for the day, so a caller needing both converts twice.
     * Joda throws for a month or day outside the Hijri calendar's range.
     */
    public static int getGregorianMonth(int year, int monthOfYear, int dayOfMonth) {
        DateTimeZone dhakaZone = DateTimeZone.forID("Asia/Dhaka");
        ISOChronology chronology = ISOChronology.getInstance(dhakaZone);

        IslamicChronology islamicChronology = IslamicChronology.getInstance(dhakaZone);
        DateTime hijriDateTime = new DateTime(
                year, monthOfYear, dayOfMonth,
                0,
                1,
                islamicChronology);

        // Same instant, new chronology: the moment stays fixed while the field values become
        // Gregorian ones.
        DateTime gregorianDateTime = new DateTime(hijriDateTime, chronology);
        int month=gregorianDateTime.get(DateTimeFieldType.monthOfYear());
        Log.e("hijri_mont",hijriDateTime.toString());
        return month;
    }
    public static int getGregorianDay(int year, int monthOfYear, int dayOfMonth) {
        DateTimeZone dhakaZone = DateTimeZone.forID("Asia/Dhaka");
        ISOChronology chronology = ISOChronology.getInstance(dhakaZone);
        IslamicChronology islamicChronology = IslamicChronology.getInstance(dhakaZone);
        DateTime hijriDateTime = new DateTime(
                year, monthOfYear, dayOfMonth,
                0,
                1,
                islamicChronology);

        DateTime gregorianDateTime = new DateTime(hijriDateTime, chronology);
        return gregorianDateTime.get(DateTimeFieldType.dayOfMonth());
    }

    /**
     * Reads the raw resource line by line and appends each line without its line break, so a file
     * with lines "a" and "b" comes back as "ab". On a read error the text gathered so far is
     * returned; the reader is closed in finally either way.
     */
    public static String readRawResource(int resourceId) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = MyApplication.getInstance().getResources().openRawResource(resourceId);
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * One-based counterpart of getBanglaMonthName: 1 gives the first month, 12 the last, and
     * anything else, including 0, gives an empty string.
     */
    public static String getBanglaMonthNameOf(int i) {
        switch (i) {
            case 1:
                return "\u099c\u09be\u09a8\u09c1\u09df\u09be\u09b0\u09bf";
            case 2:
                return "\u09ab\u09c7\u09ac\u09cd\u09b0\u09c1\u09df\u09be\u09b0\u09bf";
            case 3:
                return "মার্চ";
            case 4:
                return "এপ্রিল";
            case 5:
                return "মে";
            case 6:
                return "জুন";
            case 7:
                return "জুলাই";
            case 8:
                return "আগস্ট";
            case 9:
                return "সেপ্টেম্বর";
            case 10:
                return "অক্টোবর";
            case 11:
                return "নভেম্বর";
            case 12:
                return "ডিসেম্বর";
            default:
                return "";
        }
    }
}
