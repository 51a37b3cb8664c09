/*
 * Drives PagerActivity and SettingsActivity under Robolectric through the "myprefs" preferences
 * file. The first test moves the calendar off today's page and opens settings from its menu with
 * the calendar paused. It picks date system "1" and Hijri correction "+1" through the preferences'
 * change listeners and checks the stored ints and the settings_changed flag. It then resumes the
 * calendar and waits until the flag is cleared and a page is shown on the same month. The second
 * test launches the calendar twice, with correction 0 and then 1, and compares the Hijri dates
 * cell by cell.
 */
package com.jalleno.bangla_calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calendar.android.bengali_calendar.R;
import com.jalleno.bangla_calendar.AppRun;
import com.jalleno.bangla_calendar.CalenderView;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen as the calendar's menu opens it: the chosen date systems and Hijri
 * correction reach the calendar, which reloads on the month it showed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent calendar = new Intent(context, PagerActivity.class);
    /**
     * Reads use defaults of -9 or the opposite boolean, so a key the app never wrote fails the
     * assertions.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);

    @Test
    public void chosenSettingsReloadTheCalendarOnItsPage() throws Exception {
        ActivityController<PagerActivity> controller = Robolectric.buildActivity(PagerActivity.class, calendar).setup();
        PagerActivity pager = controller.get();
        // The ViewPager's current item is read only once a month page exists.
        AppRun.waitFor(() -> AppRun.currentPage(pager) != null);
        ViewPager viewPager = pager.findViewById(R.id.container);
        int today = viewPager.getCurrentItem();
        // Jumps to a month in 2031 so the shown page differs from today's, which lets the reload
        // be checked against a page other than the default.
        pager.onDateSet(null, 2031, 4, 15);
        int page = viewPager.getCurrentItem();
        assertNotEquals(today, page);

        shadowOf(pager).clickMenuItem(R.id.menu_settings);
        // Paired with resume further down, so the calendar meets the changed settings on its
        // resume path as it would after returning from another screen.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(pager).getNextStartedActivity()).setup().get();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        choose((ListPreference) screen.findPreference(settings.getString(R.string.key_date_systems)), "1");
        // The "+1" string entry must end up stored as the int 1 under hijri_correction.
        choose((ListPreference) screen.findPreference(settings.getString(R.string.key_hijri_plus_minus)), "+1");
        assertEquals(1, prefs.getInt("date_style", -9));
        assertEquals(1, prefs.getInt("hijri_correction", -9));
        settings.onBackPressed();
        assertTrue(prefs.getBoolean("settings_changed", false));

        controller.resume();
        // The flag's default here is true, so a missing key does not count as cleared.
        assertTrue(AppRun.waitFor(() -> !prefs.getBoolean("settings_changed", true) && AppRun.currentPage(pager) != null));
        assertEquals(page, viewPager.getCurrentItem());
        View month = AppRun.currentPage(pager);
        for (int i = 7; i < 28; i++) {
            CalenderView cell = AppRun.cell(month, i);
            // Only the first five columns are checked, and cells highlighted as holidays are
            // skipped, for the dates each cell shows.
            if (i % 7 < 5 && !(Boolean) AppRun.field(cell, "holidayHighlighted")) {
                assertTrue(i + "", (Boolean) AppRun.field(cell, "banglaDateVisible"));
                // Under date system 1 each checked cell shows its Bangla date and hides the Hijri
                // one.
                assertEquals(i + "", false, AppRun.field(cell, "arabicDateVisible"));
            }
        }
    }

    @Test
    public void hijriCorrectionMovesEveryCellByOneDay() throws Exception {
        // Under style 3 every checked cell carries a non-empty arabicDate, as the loop asserts.
        prefs.edit().putInt("date_style", 3).putInt("hijri_correction", 0).commit();
        // Each launch is a separate calendar, so each reads the correction committed just before
        // it.
        View uncorrected = AppRun.currentPage(AppRun.openCalendar(calendar));
        prefs.edit().putInt("hijri_correction", 1).commit();
        View corrected = AppRun.currentPage(AppRun.openCalendar(calendar));
        // Cells 7..14 are consecutive days of the shown month, so +1 shows the next cell's Hijri day.
        for (int i = 7; i < 14; i++) {
            assertNotEquals("", AppRun.field(AppRun.cell(corrected, i), "arabicDate"));
            // With +1, corrected cell 7 must show what uncorrected cell 8 shows, and so on up to
            // cell 13 against cell 14.
            assertEquals(i + "", AppRun.field(AppRun.cell(uncorrected, i + 1), "arabicDate"),
                    AppRun.field(AppRun.cell(corrected, i), "arabicDate"));
        }
    }

    /** What a click on a list entry does: the change listener, then the stored value. */
    private static void choose(ListPreference preference, String value) {
        // A false return from the listener leaves the stored value unchanged, as on a real click.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }
}
