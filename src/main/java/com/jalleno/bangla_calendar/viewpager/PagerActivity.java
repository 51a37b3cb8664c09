/*
 * Shows one month per page in a ViewPager, covering the years from CalendarUtils.minYear up to
 * maxYear, with the toolbar header naming the Gregorian, Bangla and Hijri month of the page in
 * view. A page position and a month map to each other as (year - startYear) * 12 + zero-based
 * month, through getPagePosition and getDateForPage. Loading runs through DataLoadTask, started
 * when the window attaches and again on resume if settings changed; its onDataLoaded callback
 * builds the pager, shows the one-time guide and loads ads on the UI thread. The "myprefs"
 * preferences carry state between calls: the picker's last date, the last page shown and the
 * settings_changed flag.
 */
package com.jalleno.bangla_calendar.viewpager;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jalleno.bangla_calendar.activity.HolidayListActivity;
import com.jalleno.bangla_calendar.activity.MainActivity;
import com.jalleno.bangla_calendar.activity.PrivacyPolicyActivity;
import com.jalleno.bangla_calendar.activity.SettingsActivity;
import com.jalleno.bangla_calendar.ads.AdRequestFactory;
import com.jalleno.bangla_calendar.ads.InterstitialManager;
import com.jalleno.bangla_calendar.date.BanglaDate;
import com.jalleno.bangla_calendar.date.BanglaDate2;
import com.jalleno.bangla_calendar.date.BengaliDate;
import com.jalleno.bangla_calendar.utility.CalendarUtils;
import com.jalleno.bangla_calendar.utility.DataLoadCallback;
import com.jalleno.bangla_calendar.utility.DataLoadTask;
import com.calendar.android.bengali_calendar.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.InterstitialAd;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.Calendar;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class PagerActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener, DataLoadTask.DataLoadListener, DataLoadCallback {
    /**
     * Created and shown in onCreate, before the layout is set, and handed out through
     * getProgressDialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Page 0 is January of startYear; both bounds come from CalendarUtils, so the picker range and
     * the page range share one source.
     */
    int startYear = CalendarUtils.minYear;
    int endYear = CalendarUtils.maxYear;
    SharedPreferences prefs;
    Toolbar toolbar;
    DatePagerAdapter pagerAdapter;
    /**
     * Today's month and year, fixed in onCreate; setupViewPager and the go-to-today menu item jump
     * back to its page.
     */
    BanglaDate2 currentDate;
    private InterstitialAd interstitialAd;
    /**
     * True between onResume and onPause; showInterstitial will not show an ad while it is false.
     */
    private boolean resumed;
    private AdRequest adRequest;
    private ViewPager viewPager;

    /**
     * Pager setup touches views, so the whole callback is posted with runOnUiThread. The first-run
     * flag is cleared right after the guide is shown, so the guide appears once per install;
     * loadAds comes last, after the pager exists.
     */
    @Override
    public void onDataLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViewPager();
                if (isFirstRun()) {
                    showGuide(toolbar, "খুঁজুন", "যেকোনো তারিখ খুজে বের করতে এখানে চাপুন");
                    prefs.edit().putBoolean("second_activity_first_run", false).apply();
                }
                loadAds();
            }
        });
    }

    @Override
    public void onLoadFinished() {

    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }


    /**
     * A fresh adapter is built on every load. When settings_changed is set, the flag is cleared
     * and the pager returns to the saved last_frag page, falling back to today's page, so a reload
     * after a settings change keeps the user's place; otherwise it opens on today's month.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.container);
        pagerAdapter = new DatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (prefs.getBoolean("settings_changed", false)) {
            prefs.edit().putBoolean("settings_changed", false).apply();
            viewPager.setCurrentItem(prefs.getInt("last_frag", getPagePosition(currentDate)));
        } else
            viewPager.setCurrentItem(getPagePosition(currentDate));
        // A reload sets the pager up again, so the previous load's listener goes first.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each selected page refreshes the header and saves its position as last_frag;
            // getPagePosition(getDateForPage(position)) gives back position itself, e.g. 4492 maps
            // to May 2024 and back to 4492.
            @Override
            public void onPageSelected(int position) {
                updateHeader(getDateForPage(position));
                prefs.edit().putInt("last_frag", getPagePosition(getDateForPage(position))).apply();
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        updateHeader(currentDate);
        ShimmerLayout shimmerLayout = findViewById(R.id.shimmer_text);
        shimmerLayout.setMaskWidth(0.7f);
        shimmerLayout.startShimmerAnimation();
        // Tapping the toolbar opens the picker on the last picked date stored in prefs, with
        // today's fields as defaults for any key not yet written.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar currentDate = Calendar.getInstance();
                currentDate.set(prefs.getInt("pickerYear", currentDate.get(Calendar.YEAR)),
                        prefs.getInt("pickerMonth", currentDate.get(Calendar.MONTH)),
                        prefs.getInt("pickerDate", currentDate.get(Calendar.DAY_OF_MONTH)));
                CalendarUtils.showDatePicker(PagerActivity.this, PagerActivity.this, currentDate);
            }
        });
    }



    /**
     * The pager is not built here but once DataLoadTask reports back through onDataLoaded. The
     * picker keys are reset to today on every creation, so the picker starts at today after a
     * restart.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("myprefs", MODE_PRIVATE);
        progressDialog = CalendarUtils.createLoadingDialog(this);
        progressDialog.show();
        setContentView(R.layout.viewpager_root);
        Calendar today = Calendar.getInstance();
        // Month is zero-based, as Calendar.MONTH returns it, which is what getPagePosition and
        // updateHeader expect.
        currentDate = createDate(today.get(Calendar.MONTH), today.get(Calendar.YEAR));
        setupToolbar();
        prefs.edit().putInt("pickerDate", today.get(Calendar.DAY_OF_MONTH)).apply();
        prefs.edit().putInt("pickerMonth", today.get(Calendar.MONTH)).apply();
        prefs.edit().putInt("pickerYear", today.get(Calendar.YEAR)).apply();
    }

    /**
     * The picker's monthOfYear is zero-based, so it feeds BanglaDate2 and getPagePosition
     * directly; the picked day only goes to prefs, since pages are whole months.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        BanglaDate2 selectedDate = new BanglaDate2(monthOfYear, year, this);
        updateHeader(selectedDate);
        prefs.edit().putInt("pickerDate", dayOfMonth).apply();
        prefs.edit().putInt("pickerMonth", monthOfYear).apply();
        prefs.edit().putInt("pickerYear", year).apply();
        viewPager.setCurrentItem(getPagePosition(selectedDate));
    }

    private boolean isFirstRun() {
        return prefs.getBoolean("second_activity_first_run", true);
    }

    private void showGuide(View anchorView, String title, String message) {
        new GuideView.Builder(this)
                .setTitle(title)
                .setContentText(message)
                .setTargetView(anchorView)
                .setTitleTypeFace(MainActivity.hindSiliguriTypeface)
                .setContentTypeFace(MainActivity.hindSiliguriTypeface)
                .setDismissType(GuideView.DismissType.anywhere)
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onDismiss(View view) {

                    }
                })
                .build().show();
    }

    /**
     * Worked example: May 2024 has month 4, so (2024 - 1650) * 12 + 4 = 4492.
     */
    private int getPagePosition(BanglaDate2 banglaDate) {
        int month = banglaDate.getMonth();
        int year = banglaDate.getYear();
        return (year - startYear) * 12 + month;
    }

    private BanglaDate2 createDate(int month, int year) {
        return new BanglaDate2(month, year, this);
    }

    /**
     * Inverse of getPagePosition: 4492 % 12 = 4 and 1650 + 4492 / 12 = 2024, giving May 2024.
     */
    private BanglaDate2 getDateForPage(int position) {
        return new BanglaDate2(position % 12, startYear + (position / 12), this);
    }

    /**
     * The Bangla and Hijri years are taken from the first day of the page's Gregorian month, so a
     * month that spans a Bangla or Hijri new year shows the year in force on day 1.
     */
    @SuppressLint("SetTextI18n")
    private void updateHeader(BanglaDate2 date) {
        Calendar englishCalendar = Calendar.getInstance();
        englishCalendar.set(date.getYear(), date.getMonth(), 1);
        TextView englishMonthName = toolbar.findViewById(R.id.toolbar_month_name_english);
        TextView englishYearName = toolbar.findViewById(R.id.toolbar_year_name_english);
        TextView banglaMonthName = toolbar.findViewById(R.id.toolbar_month_name_bengali);
        TextView hijriMonthName = toolbar.findViewById(R.id.toolbar_month_name_arabic);
        BanglaDate banglaDate = new BanglaDate(englishCalendar);
        BengaliDate hijriBengaliDate = new BengaliDate(englishCalendar, this);

        englishMonthName.setText(date.getEnglishMonthName());
        englishYearName.setText(String.valueOf(date.getYear()));
        banglaMonthName.setText(date.getBengaliMonthName() + ", " + banglaDate.getYear());
        hijriMonthName.setText(date.getHijriMonthName() + ", " + hijriBengaliDate.getYear());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    /**
     * Each handled item returns true and unknown ids go to the superclass. The two store items try
     * the market: scheme first and fall back to the store's web page when no app can handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_rating) {
            try {
                Uri uri = Uri.parse("market://details?id=com.calendar.android.bengali_calendar");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar")));
            }
            return true;
        } else if (id == R.id.menu_appstore) {
            try {
                Uri uri = Uri.parse("market://search?q=pub:" + CalendarUtils.storeName);

                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=pub:" + CalendarUtils.storeName)));
            }
            return true;
        } else if (id == R.id.menu_go_today) {
            viewPager.setCurrentItem(getPagePosition(currentDate));
            Calendar today = Calendar.getInstance();
            prefs.edit().putInt("pickerDate", today.get(Calendar.DAY_OF_MONTH)).apply();
            prefs.edit().putInt("pickerMonth", today.get(Calendar.MONTH)).apply();
            prefs.edit().putInt("pickerYear", today.get(Calendar.YEAR)).apply();
            return true;
        } else if (id == R.id.menu_search) {
            Calendar currentDate = Calendar.getInstance();
            currentDate.set(prefs.getInt("pickerYear", currentDate.get(Calendar.YEAR)),
                    prefs.getInt("pickerMonth", currentDate.get(Calendar.MONTH)),
                    prefs.getInt("pickerDate", currentDate.get(Calendar.DAY_OF_MONTH)));
            CalendarUtils.showDatePicker(this, this, currentDate);
            return true;
        } else if (id == R.id.menu_settings) {
            openSettings();
            return true;
        } else if (id == R.id.menu_share) {
            shareApp(buildShareText());
            return true;
        } else if (id == R.id.holidays) {
            startActivity(new Intent(this, HolidayListActivity.class));
            return true;
        } else if (id == R.id.privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Appends the store page link and a newline to the message and sends it as plain text through
     * the system chooser.
     */
    private void shareApp(String msg) {
        msg = msg + "https://play.google.com/store/apps/details?id=com.calendar.android.bengali_calendar" + "\n";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(intent, "Share App"));
    }

    /**
     * Joins today's Gregorian label, the Bangla date, the Hijri date with its digits passed
     * through toBanglaDigits, and the Bangla day name into one sentence.
     */
    private String buildShareText() {
        Calendar today = Calendar.getInstance();
        BanglaDate banglaDate = new BanglaDate(today);
        BengaliDate bengaliDate = new BengaliDate(today, this);
        return "আজ ইংরেজি " + getTodayLabel() + ", " +
                banglaDate.getDateText() + " বঙ্গাব্দ, " +
                CalendarUtils.toBanglaDigits(bengaliDate.getFormattedDate()) + " হিজরি ,রোজ " + banglaDate.getDayName() + " । ";
    }

    /**
     * The day is not zero-padded and no space follows the comma, e.g. "5 <month name>,2024" for
     * the fifth of a month in 2024.
     */
    public String getTodayLabel() {
        Calendar today = Calendar.getInstance();
        BanglaDate2 todayDate = new BanglaDate2(today.get(Calendar.MONTH), today.get(Calendar.YEAR), this);
        return String.valueOf(today.get(Calendar.DAY_OF_MONTH)) + " " +
                todayDate.getEnglishMonthName() + "," + String.valueOf(today.get(Calendar.YEAR));
    }

    /**
     * Initializes the ads SDK with the publisher id from resources, fetches the interstitial from
     * InterstitialManager and requests a banner for adView; it is called only from onDataLoaded.
     */
    void loadAds() {
        MobileAds.initialize(getApplicationContext(), CalendarUtils.admobPublisherId);

        interstitialAd = InterstitialManager.getInterstitialAd(this);
        AdView adView = findViewById(R.id.adView);
        adRequest = AdRequestFactory.create();
        adView.loadAd(adRequest);
    }

    /**
     * interstitialAd is null until loadAds runs, so an earlier call ends in the
     * NullPointerException catch and returns false.
     */
    @Override
    public boolean showInterstitial() {
        // Show only when an ad is ready and the activity is in the foreground
        boolean ret = false;
        try {
            if (interstitialAd.isLoaded() && resumed && !isFinishing()) {
                interstitialAd.show();
                ret = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * When settings_changed is set, data is reloaded, which rebuilds the pager through
     * onDataLoaded and clears the flag in setupViewPager; InterstitialManager.init runs on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (prefs.getBoolean("settings_changed", false)) {
            new DataLoadTask(this).execute();
        }
        InterstitialManager.init(getApplication(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The first data load starts once the window is attached; onDataLoaded then builds the pager.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        new DataLoadTask(this).execute();
    }

    @Override
    public void onLoadResult(String s) {

    }

    /**
     * Builds each MonthFragment on demand from its position; FragmentStatePagerAdapter destroys
     * off-screen fragments and keeps only their saved state.
     */
    public class DatePagerAdapter extends FragmentStatePagerAdapter {

        public DatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MonthFragment.newInstance(getDateForPage(position));
        }

        /**
         * (2650 - 1650) * 12 = 12000 pages, positions 0 to 11999; the last maps to month 11 of
         * 1650 + 999 = 2649.
         */
        @Override
        public int getCount() {
            return (endYear - startYear) * 12;
        }
    }

}
