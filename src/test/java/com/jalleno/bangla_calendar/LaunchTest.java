/*
 * Robolectric checks of start-up. The first test creates MainActivity and checks, through shadows,
 * the loaded font, the started sync service, the alarm's receiver, the pager intent and that the
 * launcher finishes. It then checks the pager's progress dialog is shown and is gone after a
 * second of main-looper time. The second test opens the calendar twice and expects the guide
 * overlay only the first time, relying on state kept within the same test.
 */
package com.jalleno.bangla_calendar;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.jalleno.bangla_calendar.Receiver.HolidayAlarmReciever;
import com.jalleno.bangla_calendar.activity.MainActivity;
import com.jalleno.bangla_calendar.promolab.KPSyncService;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsSyncAlarmAndCalendar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The fonts are static, so a non-null value shows that onCreate loaded the assets.
        assertNotNull(MainActivity.hindSiliguriTypeface);
        assertEquals(KPSyncService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(android.app.AlarmManager.class));
        // The next scheduled alarm is the one ReceiverSetup set; the intent saved in its
        // PendingIntent names the receiver.
        assertEquals(HolidayAlarmReciever.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), calendar.getComponent().getClassName());
        // MainActivity calls finish right after starting the pager.
        assertTrue(main.isFinishing());

        PagerActivity pager = AppRun.openCalendar(calendar);
        // The dialog must already be showing right after setup, before any looper time passes.
        assertTrue(ShadowDialog.getShownDialogs().contains(pager.getProgressDialog()));
        // Advances the main looper by one simulated second so that posted work runs before the
        // dialog is checked again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(pager.getProgressDialog().isShowing());
        // the ad stand-in serves no interstitial
        assertFalse(pager.showInterstitial());
    }

    @Test
    public void guideShowsOnFirstLoadOnly() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PagerActivity.class);
        PagerActivity first = AppRun.openCalendar(intent);
        GuideView guide = findGuide((ViewGroup) first.getWindow().getDecorView());
        assertNotNull(guide);
        // The click must remove the guide from the decor view, and the second launch shows it is
        // not offered again.
        guide.performClick();
        assertNull(findGuide((ViewGroup) first.getWindow().getDecorView()));

        PagerActivity second = AppRun.openCalendar(intent);
        assertNull(findGuide((ViewGroup) second.getWindow().getDecorView()));
    }

    /**
     * Searches only the decor view's direct children and returns the first GuideView, or null.
     */
    private static GuideView findGuide(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
