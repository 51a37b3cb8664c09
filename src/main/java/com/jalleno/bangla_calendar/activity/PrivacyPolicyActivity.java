/*
 * Shows the privacy policy string in a padded TextView inside a ScrollView, built in code with no
 * layout file, so long text can scroll.
 */
package com.jalleno.bangla_calendar.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calendar.android.bengali_calendar.R;

public class PrivacyPolicyActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policy = new TextView(this);
        policy.setText(R.string.privacy_policy_text);
        // setPadding takes raw pixels, not dp, so the margin looks smaller on dense screens.
        policy.setPadding(32, 32, 32, 32);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(policy);
        setContentView(scrollView);
    }
}
