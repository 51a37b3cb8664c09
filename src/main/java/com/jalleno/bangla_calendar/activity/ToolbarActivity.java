package com.jalleno.bangla_calendar.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the secondary screens, which use the theme's action bar and set no layout here.
 */
public class ToolbarActivity extends AppCompatActivity {
}
