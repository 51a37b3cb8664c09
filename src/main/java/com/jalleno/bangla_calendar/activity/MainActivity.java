/*
 * Acts as the launcher. It loads three typefaces from assets into static fields and aliases two of
 * them, starts the sync service, schedules the 08:00 alarm, then opens PagerActivity and finishes
 * itself, so Back does not return here.
 */
package com.jalleno.bangla_calendar.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalleno.bangla_calendar.Receiver.ReceiverSetup;
import com.jalleno.bangla_calendar.promolab.KPSyncService;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;

/**
 * Launcher: loads the fonts that the other screens read from here, starts the holiday sync and
 * alarm, and opens the month calendar.
 */
public class MainActivity extends AppCompatActivity {

    public static Typeface lemonMilkLightTypeface;
    public static Typeface lemonMilkBoldTypeface;
    public static Typeface hindSiliguriTypeface;
    /**
     * Alias of lemonMilkLightTypeface, not a separately loaded font.
     */
    public static Typeface englishFont;
    /**
     * Alias of hindSiliguriTypeface.
     */
    public static Typeface banglaFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fonts are assigned before the pager is started, so the statics are already set when
        // later screens read them.
        lemonMilkLightTypeface = Typeface.createFromAsset(getAssets(), "fonts/lemonMilkLight.ttf");
        lemonMilkBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/lemonMilkBold.ttf");
        hindSiliguriTypeface = Typeface.createFromAsset(getAssets(), "fonts/hindSiliguri.ttf");
        englishFont = lemonMilkLightTypeface;
        banglaFont = hindSiliguriTypeface;

        startService(new Intent(this, KPSyncService.class));
        ReceiverSetup.init(this);
        startActivity(new Intent(this, PagerActivity.class));
        // Finishing removes the launcher from the back stack once the calendar is opening.
        finish();
    }
}
