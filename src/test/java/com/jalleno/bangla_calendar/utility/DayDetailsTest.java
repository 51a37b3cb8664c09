/*
 * Opens PagerActivity in the Asia/Dhaka zone, moves to a month through the date picker callback,
 * finds a day's cell, taps it, and checks the details dialog and the intents its share buttons
 * start. A Gregorian holiday on 16 December 2026 is checked with its three dates and shared to the
 * Facebook package. A Hijri holiday, 1 Shawwal 1447, is placed by CalendarUtils and shared through
 * the share_gplus button. A Friday, 11 December 2026, is shared through a chooser and then through
 * the Instagram button, which offers an install when no app handles it. The helpers cellOf, tap
 * and text are shared by all three tests.
 */
package com.jalleno.bangla_calendar.utility;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calendar.android.bengali_calendar.R;
import com.jalleno.bangla_calendar.AppRun;
import com.jalleno.bangla_calendar.CalenderView;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day-details dialog, opened by a tap on a month cell, and its share buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DayDetailsTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar";
    private static final String VICTORY_DETAIL = "১৯৭১ সালের এই দিনে মুক্তিযুদ্ধে বাংলাদেশ চূড়ান্ত বিজয় অর্জন করে।";
    private static final String EID_DETAIL = "রমজান মাসের রোজা শেষে শাওয়াল মাসের প্রথম দিনে ঈদুল ফিতর উদযাপিত হয়।";

    /**
     * Captured before setup changes it, so restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private PagerActivity pager;

    @Before
    public void openCalendar() throws Exception {
        // The device time zone of the app's users: the Hijri lookups depend on it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dhaka"));
        pager = AppRun.openCalendar(new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void holidayCellIsMarkedAndItsDialogSharesTheDetailOnFacebook() throws Exception {
        CalenderView cell = cellOf(2026, Calendar.DECEMBER, 16);
        // The cell splits the holiday name into its first two words: "মহান বিজয় দিবস" gives
        // "মহান" and "বিজয়".
        assertEquals("মহান", AppRun.field(cell, "arabicMonth"));
        assertEquals("বিজয়", AppRun.field(cell, "secondMonth"));
        assertTrue((Boolean) AppRun.field(cell, "holidayHighlighted"));

        Dialog dialog = tap(cell);
        assertEquals("16 December, 2026", text(dialog, R.id.eng_date_on_dialog));
        assertEquals("১ পৌষ, ১৪৩৩", text(dialog, R.id.beng__on_dialog));
        assertEquals("৬ রজব, ১৪৪৮", text(dialog, R.id.arabic_date_on_dialog));
        assertEquals("মহান বিজয় দিবস", text(dialog, R.id.holiday_name));
        assertEquals(VICTORY_DETAIL, text(dialog, R.id.holiday_detail));
        // The detail block is visible for a holiday that has a detail, and gone for the Friday
        // case further down.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.holiday_detail_container).getVisibility());

        dialog.findViewById(R.id.share_fb).performClick();
        Intent sent = shadowOf(pager).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start is compared, so the Facebook text may carry more after the store link.
        assertTrue(text, text.startsWith(VICTORY_DETAIL + "\n" + STORE));
        // Sharing must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hijriHolidayIsFoundOnItsGregorianDayAndSharedOnGooglePlus() throws Exception {
        // 1 Shawwal 1447 falls in 2026.
        int month = CalendarUtils.getGregorianMonth(1447, 10, 1);
        // CalendarUtils months are 1-based, so cellOf, which takes a Calendar month, receives
        // month - 1.
        int day = CalendarUtils.getGregorianDay(1447, 10, 1);
        CalenderView cell = cellOf(2026, month - 1, day);
        assertEquals("পবিত্র", AppRun.field(cell, "arabicMonth"));
        assertEquals("ঈদুল", AppRun.field(cell, "secondMonth"));

        Dialog dialog = tap(cell);
        assertEquals("১ শাওয়াল, ১৪৪৭", text(dialog, R.id.arabic_date_on_dialog));
        assertEquals("পবিত্র ঈদুল ফিতর", text(dialog, R.id.holiday_name));
        assertEquals(EID_DETAIL, text(dialog, R.id.holiday_detail));

        dialog.findViewById(R.id.share_gplus).performClick();
        // Unlike the Facebook check, this text must match exactly.
        assertEquals(EID_DETAIL + "\n" + STORE, shadowOf(pager).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fridaySharesTheDateByChooserAndOffersToInstallInstagram() throws Exception {
        CalenderView cell = cellOf(2026, Calendar.DECEMBER, 11);
        Dialog dialog = tap(cell);
        assertEquals("সাপ্তাহিক ছুটি", text(dialog, R.id.holiday_name));
        assertEquals(View.GONE, dialog.findViewById(R.id.holiday_detail_container).getVisibility());

        dialog.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser text joins weekday, Bangla date and Hijri date, then the store link and a
        // newline.
        assertEquals("আজ শুক্রবার, ২৬ অগ্রহায়ণ, ১৪৩৩ বঙ্গাব্দ, ১ রজব, ১৪৪৮ হিজরি ।" + STORE + "\n",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Instagram is not installed: its share intent cannot be resolved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(cell).findViewById(R.id.insta).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Checking is turned off again so the store intent can start although nothing resolves it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        prompt.findViewById(R.id.install).performClick();
        Intent store = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android", store.getDataString());
    }

    /** Goes to the month by the date picker's result and gives the cell of the day. */
    private CalenderView cellOf(int year, int month0, int day) throws Exception {
        pager.onDateSet(null, year, month0, day);
        // Runs pending main-thread work so the page switch has finished before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = AppRun.currentPage(pager);
        for (int i = 0; i < 35; i++) {
            CalenderView cell = AppRun.cell(page, i);
            // Dimmed cells belong to a neighbouring month, so skipping them stops the same day
            // number being taken from the wrong month.
            if (String.valueOf(day).equals(AppRun.field(cell, "englishDate")) && !(Boolean) AppRun.field(cell, "dimmed")) {
                return cell;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static Dialog tap(CalenderView cell) {
        cell.performClick();
        // Returns the most recent dialog, which the click is expected to have opened.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
