/*
 * Shows a preference screen and copies two list choices into the "myprefs" file. The shared static
 * listener turns the chosen entry into an int. For the date system that int is the entry's
 * position, and for the Hijri correction it is a day offset from +2 to -2. bindPreferenceSummary
 * attaches that listener and fires it once with the stored value, so "myprefs" matches the saved
 * choice as soon as the screen opens. Leaving through back or the Up arrow sets a
 * "settings_changed" flag in the same file.
 */
package com.jalleno.bangla_calendar.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.calendar.android.bengali_calendar.R;

public class SettingsActivity extends ToolbarActivity {

    private static final String TAG = "SettingsActivity";

    /**
     * Returns true for every change, so the ListPreference saves the new value to the default
     * preferences, while the ints written here go to the separate "myprefs" file. The key literals
     * must equal the string resources the fragment looks up, or neither branch runs.
     */
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object o) {
            String stringValue = o.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;

                if (listPreference.getKey().equals("key_date_systems")) {
                    // findIndexOfValue gives -1 when the value is not among the entries, and that
                    // -1 is stored as it is.
                    int index = listPreference.findIndexOfValue(stringValue);

                    Context context = preference.getContext();

                    SharedPreferences settings = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);

                    settings.edit().putInt("date_style", index).apply();

                } else if (listPreference.getKey().equals("key_hijri_plus_minus")) {
                    int index = listPreference.findIndexOfValue(stringValue);

                    Context context = preference.getContext();

                    SharedPreferences settings = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);

                    // Entries run from +2 down to -2 days, so the middle entry, index 2, stores 0.
                    // An unmatched value, index -1, also falls to the default 0.
                    switch (index) {
                        case 0:
                            settings.edit().putInt("hijri_correction", 2).apply();
                            break;
                        case 1:
                            settings.edit().putInt("hijri_correction", 1).apply();
                            break;
                        case 2:
                            settings.edit().putInt("hijri_correction", 0).apply();
                            break;
                        case 3:
                            settings.edit().putInt("hijri_correction", -1).apply();
                            break;
                        case 4:
                            settings.edit().putInt("hijri_correction", -2).apply();
                            break;
                        default:
                            settings.edit().putInt("hijri_correction", 0).apply();
                            break;
                    }
                }
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SettingsFragment fragment = new SettingsFragment();
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes Up through onBackPressed so it also sets the settings_changed flag. The
            // result of super is still returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_main);

            bindPreferenceSummary(findPreference(getString(R.string.key_date_systems)));
            bindPreferenceSummary(findPreference(getString(R.string.key_hijri_plus_minus)));
        }
    }

    /**
     * A value never stored reads as "", which matches no entry, so the first open writes -1 for
     * the date system and 0 for the correction.
     */
    private static void bindPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // apply the currently stored value once
        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The flag is set on every exit from this screen, whether or not a value changed.
        SharedPreferences settings = getSharedPreferences("myprefs", MODE_PRIVATE);

        settings.edit().putBoolean("settings_changed", true).apply();
    }
}
