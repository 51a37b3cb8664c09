/*
 * Robolectric tests of the pager's menu. Each test opens a fresh pager activity, clicks an item
 * through the activity shadow and inspects the next started intent. For privacy, the test also
 * builds the target activity and reads its text.
 */
package com.jalleno.bangla_calendar.viewpager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calendar.android.bengali_calendar.R;
import com.jalleno.bangla_calendar.AppRun;
import com.jalleno.bangla_calendar.activity.HolidayListActivity;
import com.jalleno.bangla_calendar.activity.PrivacyPolicyActivity;
import com.jalleno.bangla_calendar.date.BanglaDate;
import com.jalleno.bangla_calendar.date.BengaliDate;
import com.jalleno.bangla_calendar.utility.CalendarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar's menu items other than search, today and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * This link is both the web target the rating item must fall back to and the required ending
     * of the shared text.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar";

    private PagerActivity pager;

    @Before
    public void openCalendar() throws Exception {
        pager = AppRun.openCalendar(new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class));
    }

    @Test
    public void ratingFallsBackToTheStoreWebPage() {
        // With activity checking on, Robolectric throws on an intent that no activity resolves.
        // Only the browser registered below for the store web link can take an intent, so the test
        // passes only if that web intent is the one started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        shadowOf(pager.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)), browser);

        shadowOf(pager).clickMenuItem(R.id.menu_rating);
        Intent started = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(STORE_LINK), started.getData());
    }

    @Test
    public void shareSendsTodaysThreeDatesWithTheStoreLink() {
        shadowOf(pager).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the text is read from the
        // inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);

        // The expected pieces come from the same date classes the app uses, for the current day.
        // Hijri digits are converted to Bengali digits before comparing.
        BanglaDate bangla = new BanglaDate(Calendar.getInstance());
        String hijri = CalendarUtils.toBanglaDigits(new BengaliDate(Calendar.getInstance(), pager).getFormattedDate());
        // Passing the text as the assertion message shows the whole shared text when a check
        // fails.
        assertTrue(text, text.startsWith("আজ ইংরেজি " + pager.getTodayLabel() + ", "));
        assertTrue(text, text.contains(bangla.getDateText() + " বঙ্গাব্দ, "));
        assertTrue(text, text.contains(hijri + " হিজরি ,রোজ " + bangla.getDayName()));
        // The trailing newline is part of the expected text.
        assertTrue(text, text.endsWith(STORE_LINK + "\n"));
    }

    @Test
    public void privacyPolicyAndHolidaysOpenTheirScreens() {
        shadowOf(pager).clickMenuItem(R.id.privacy_policy);
        Intent started = shadowOf(pager).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        // The test expects a fixed layout: the content view's first child is a container whose
        // first child is the TextView holding privacy_policy_text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());

        // For holidays, only the target activity class is checked; that screen is not built.
        shadowOf(pager).clickMenuItem(R.id.holidays);
        assertEquals(HolidayListActivity.class.getName(),
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
    }
}
