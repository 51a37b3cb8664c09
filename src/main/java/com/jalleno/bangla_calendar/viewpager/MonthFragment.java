/*
 * Shows one month as a grid of 35 day cells under a row of seven weekday headers. newInstance
 * stores the month in the fragment arguments, and onCreateView then collects the cells, labels the
 * headers, reads the date style preference and calls loadDate. loadDate places the month's days
 * from its start offset onward and fills the leftover cells with the tail of the previous month
 * and the head of the next. bindCell writes each cell: its day number, the Bangla and Arabic dates
 * the style allows, holiday names for days of the shown month, a dimmed look for days of the other
 * months, and a highlight for today. The DayDetailsHelper made in onCreateView answers the holiday
 * lookups and the click details, and it is closed in onDestroy.
 */
package com.jalleno.bangla_calendar.viewpager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleno.bangla_calendar.CalenderView;
import com.jalleno.bangla_calendar.activity.MainActivity;
import com.jalleno.bangla_calendar.date.BanglaDate;
import com.jalleno.bangla_calendar.date.BanglaDate2;
import com.jalleno.bangla_calendar.date.BengaliDate;
import com.jalleno.bangla_calendar.utility.DayDetailsHelper;
import com.calendar.android.bengali_calendar.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. Its context serves the preferences, the helper and every
     * date object built here.
     */
    View monthView;

    /**
     * Created anew in each onCreateView and closed in onDestroy. bindCell and the click listeners
     * query it in between.
     */
    private DayDetailsHelper helper;

    /**
     * The month this fragment shows, read from the arguments in loadDate. fillNextMonth,
     * fillPreviousMonth and bindCell all read it, so loadDate must set it before they run.
     */
    private BanglaDate2 date;
    /**
     * Index i holds the CalenderView inside layout cell_(i+1). The cell indices used by loadDate
     * and the fill methods address this list directly.
     */
    private ArrayList<CalenderView> dateCells;
    /**
     * 0 hides both secondary dates, 1 shows only the Bangla date, 2 only the Arabic date, and any
     * other value shows both.
     */
    private int dateStyle=0;
    private FragmentActivity activity;
    private Context context;

    SharedPreferences prefs;
    /**
     * Scratch calendar. bindCell sets it to each cell's date for the converters, then resets it to
     * now for the today check.
     */
    private Calendar calendar = Calendar.getInstance();


    /**
     * The month is stored as a Parcelable under "key", which is the key loadDate reads back.
     */
    public static MonthFragment newInstance(BanglaDate2 date){

        MonthFragment fragment = new MonthFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key", date); //fill bundle with the month to load
        fragment.setArguments(bundle);

        Log.e("MonthFrag", "newInst"+date.getLabel());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh list for every new view, so indices 0..34 match the cells of this layout rather
        // than piling up after cells from an earlier view.
        dateCells=new ArrayList<>();
        monthView = inflater.inflate(R.layout.monthview_frag, container, false);
        Log.e("MonthFrag", "onCreateView rootview inflate");
        activity=getActivity();
        context = monthView.getContext();
        helper = new DayDetailsHelper(activity, context);

        prefs = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        // With no saved preference the style is 3, so both the Bangla and the Arabic dates are
        // shown.
        dateStyle = prefs.getInt("date_style", 3);

        // Order matters: addDateCells must fill dateCells before loadDate, because bindCell looks
        // cells up by index in that list.
        addDateCells(monthView);
        setupDayHeaders(monthView);
        loadDate(); //fills the 35 cells with this month and the neighbouring months
        return monthView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The object returned by getActivity() must be a PagerActivity or null, otherwise this cast throws.
        // The dialog is dismissed one second later, and any exception from the dismissal is
        // printed rather than thrown.
        final PagerActivity pagerActivity = (PagerActivity) getActivity();
        if (pagerActivity != null && pagerActivity.getProgressDialog().isShowing()) {
            Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        pagerActivity.getProgressDialog().dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // A Handler made with no arguments posts to the looper of the thread running onResume,
            // so the delayed dismissal runs on that same thread.
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 1000);

        }
    }

    /**
     * Maps a header position from 1 to 7 to its TextView id. Any other value gives 0.
     */
    private int getDayViewId(int day_id) {
        Log.e("day_id", String.valueOf(day_id));
        switch (day_id) {
            case 1:
                return R.id.day1;
            case 2:
                return R.id.day2;
            case 3:
                return R.id.day3;
            case 4:
                return R.id.day4;
            case 5:
                return R.id.day5;
            case 6:
                return R.id.day6;
            case 7:
                return R.id.day7;
            default:
                return 0;
        }
    }

    /**
     * Returns the weekday label for header position 1 to 7, or an empty string for any other
     * value.
     */
    private String getDayName(int day_info) {
        Log.e("day_info", String.valueOf(day_info));
        switch (day_info) {
            case 1:
                return "রবি";
            case 2:
                return "সোম";
            case 3:
                return "মঙ্গল";
            case 4:
                return "বুধ";
            case 5:
                return "বৃহ";
            case 6:
                return "শুক্র";
            case 7:
                return "শনি";
        }
        return "";
    }

    /**
     * Walks cell_1 to cell_35 in order and keeps the CalenderView with id cal found inside each
     * cell layout.
     */
    private void addDateCells(View view) {
        CalenderView dateCell;
        //calls the next function to get the view ids of each of the 35 cells
        for (int i = 0; i < 35; i++) {
            int id = getCellViewId(i + 1);

            LinearLayout dateLayout = view.findViewById(id);
            dateCell = dateLayout.findViewById(R.id.cal);
            dateCells.add(dateCell);
            Log.e("MonthFrag", "onCreateView Datecell List");
        }


    }

    /**
     * Labels and colours the seven header TextViews in the same order that getDayName numbers
     * them.
     */
    private void setupDayHeaders(View view) {

        TextView dayHeader;
        for (int i = 0; i < 7; i++) {
            Log.e("day_loop", String.valueOf(i));
            int id = getDayViewId(i + 1);
            dayHeader = view.findViewById(id);
            dayHeader.setText(getDayName(i + 1));
            dayHeader.setTypeface(MainActivity.hindSiliguriTypeface);
            dayHeader.setTextColor(getResources().getColor(R.color.eng_date));
            dayHeader.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            // The sixth and seventh columns get the holiday colour, replacing the normal text
            // colour set just above.
            if(i==6||i==5) {
                dayHeader.setTextColor(getResources().getColor(R.color.eng_date_holiday));
            }
        }

    }


    /**
     * Lays out the month with cells counted from 0. The month starts at cell start and its days
     * take cells start to start+month_days-1. When that runs past cell 34, the remaining days wrap
     * around to the first cells.
     */
    private void loadDate() {
        int start = 0;
        int month_days = 0;
        int total_days = 0;

        // If there is no arguments bundle, the NullPointerException is caught here and date keeps
        // its current value.
        try {
            Bundle bundle = getArguments();
            date = bundle.getParcelable("key");

        }catch (NullPointerException e){
            e.printStackTrace();
        }
        if (date != null) {
            start = date.getStartOffset();
            month_days = date.getDaysInMonth();
        }

        // One past the cell that would hold the month's last day if the grid had no end.
        total_days = start + month_days;
        if (total_days <= 35) {
            int displayDay = 0;
            int lastCell = 0;
            // Example: start 3 and 30 days give total 33. Days 1 to 30 fill cells 3 to 32, and
            // lastCell is 32. The previous month then fills cells 0 to 2 and the next month fills
            // cells 33 and 34.
            for (int i = start; i <= total_days - 1; ++i) {
                displayDay++;
                bindCell(i, displayDay, date);
                lastCell = i;
            }
            fillPreviousMonth(0, start);
            fillNextMonth(lastCell);

        } else if (total_days > 35) {
            int displayDay = 0;

            for (int i = start; i < 35; ++i) {
                displayDay++;
                bindCell(i, displayDay, date);
            }

            // days beyond the last cell wrap around to the first row
            int end = total_days - 35;
            int i;
            for (i = 0; i < end; ++i) {
                displayDay++;
                bindCell(i, displayDay, date);
            }
            // Here i equals end, so the previous month fills only the cells between the wrapped
            // days and start. With the numbers above, that is cells 1 to 4.
            fillPreviousMonth(i, start);
            Log.e("MonthFrag", "onViewCreatedafterinflate");
        }

    }


    /**
     * Fills cells lastCell+1 to 34 with days 1, 2, … of the following month.
     */
    private void fillNextMonth(int lastCell) {
        BanglaDate2 nextMonth;

        // after the last month, continue with the first month of the next year
        if(date.getMonth()<Calendar.DECEMBER) nextMonth = new BanglaDate2(date.getMonth()+1, date.getYear(), context);
        else nextMonth = new BanglaDate2(Calendar.JANUARY, date.getYear()+1, context);

        int displayDay = 1;
        for (int i = lastCell + 1; i <= 34; ++i) {
            bindCell(i, displayDay, nextMonth);
            ++displayDay;
        }
    }


    /**
     * Fills cells from startCell-1 down to firstCell, counting down from the previous month's last
     * day. Example: a 31-day previous month with startCell 3 and firstCell 0 puts 31, 30 and 29
     * into cells 2, 1 and 0.
     */
    private void fillPreviousMonth(int firstCell, int startCell) {
        BanglaDate2 previousMonth;
        // Before January comes December of the previous year.
        if(date.getMonth()>Calendar.JANUARY) previousMonth=new BanglaDate2(date.getMonth()-1, date.getYear(), context);
        else previousMonth= new BanglaDate2(Calendar.DECEMBER,date.getYear()-1, context);
        int displayDay = previousMonth.getDaysInMonth();
        for (int i = startCell - 1; i >= firstCell; --i) {
            bindCell(i, displayDay, previousMonth);
            --displayDay;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper made in onCreateView.
        helper.close();
    }

    /**
     * Maps cell numbers 1 to 35 to their layout ids, which addDateCells turns into list indices 0
     * to 34. Any other value gives 0.
     */
    private int getCellViewId(final int cellNum) {
        switch (cellNum) {
            case 1:
                return R.id.cell_1;
            case 2:
                return R.id.cell_2;
            case 3:
                return R.id.cell_3;
            case 4:
                return R.id.cell_4;
            case 5:
                return R.id.cell_5;
            case 6:
                return R.id.cell_6;
            case 7:
                return R.id.cell_7;
            case 8:
                return R.id.cell_8;
            case 9:
                return R.id.cell_9;
            case 10:
                return R.id.cell_10;
            case 11:
                return R.id.cell_11;
            case 12:
                return R.id.cell_12;
            case 13:
                return R.id.cell_13;
            case 14:
                return R.id.cell_14;
            case 15:
                return R.id.cell_15;
            case 16:
                return R.id.cell_16;
            case 17:
                return R.id.cell_17;
            case 18:
                return R.id.cell_18;
            case 19:
                return R.id.cell_19;
            case 20:
                return R.id.cell_20;
            case 21:
                return R.id.cell_21;
            case 22:
                return R.id.cell_22;
            case 23:
                return R.id.cell_23;
            case 24:
                return R.id.cell_24;
            case 25:
                return R.id.cell_25;
            case 26:
                return R.id.cell_26;
            case 27:
                return R.id.cell_27;
            case 28:
                return R.id.cell_28;
            case 29:
                return R.id.cell_29;
            case 30:
                return R.id.cell_30;
            case 31:
                return R.id.cell_31;
            case 32:
                return R.id.cell_32;
            case 33:
                return R.id.cell_33;
            case 34:
                return R.id.cell_34;
            case 35:
                return R.id.cell_35;
            default:
                return 0;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }


    /**
     * Fills the cell at cellIndex for the given day of month. Both the day and month are kept for
     * the click listener.
     */
    private void bindCell(int cellIndex, final int day, final BanglaDate2 month) {
        CalenderView dateCell= dateCells.get(cellIndex);
        //Set the date and reset the padding
        calendar.set(month.getYear(), month.getMonth(), day);

        dateCell.setPadding(0, 0, 0, 0);
        dateCell.setEnglishDateText(String.valueOf(day));


        BanglaDate banglaDate=new BanglaDate(calendar);
        BengaliDate hijriDate = new BengaliDate(calendar, context);

        // The Bangla date shows only for styles other than 0 and 2.
        if (dateStyle != 0 && dateStyle != 2) {

            dateCell.setBanglaDateText(banglaDate.getDayText());
            dateCell.setBanglaDateVisibility(true);

            // The Bangla month name is added only on the cell whose Bangla day text is the numeral
            // one, so it marks where a Bangla month begins.
            if (banglaDate.getDayText().equals("১")) {
                dateCell.setBengaliMonthName(banglaDate.getMonthName());
            }
        }else {
            dateCell.setBanglaDateVisibility(false);
        }
        // The Arabic date shows only for styles other than 0 and 1.
        if (dateStyle != 0 && dateStyle != 1) {

            dateCell.setArabicDateText(hijriDate.getDayText());
            dateCell.setArabicDateVisibility(true);

            if (hijriDate.getDayText().equals("1")) {
                String arabicMonth = hijriDate.getMonthName();
                // A two-word month name is split at its first space across the cell's two name
                // lines. For example, "X Y" gives "X" and "Y".
                if(arabicMonth.contains(" ")) {
                    String arabicMonth1=arabicMonth.substring(0,arabicMonth.indexOf(' '));
                    String arabicMonth2=arabicMonth.substring(arabicMonth.indexOf(' ')+1,arabicMonth.length());
                    dateCell.setMonthNames(arabicMonth1,arabicMonth2);
                }else {
                    dateCell.setArabicMonthName(arabicMonth);
                }
            }
        }else{
            dateCell.setArabicDateVisibility(false);
        }
        // The reset to now is required before the today check below. Without it the calendar would
        // still hold this cell's own date, and every cell would match as today.
        calendar = Calendar.getInstance();
        // Only the month numbers are compared. Cells showing the neighbouring months get no
        // holiday lookup and are dimmed instead.
        if(month.getMonth()==date.getMonth()){

            if(helper.hasAnyHoliday(day, month)){
                dateCell.setHolidayHighlighted(true);
                // Day holidays take precedence over month holidays. Only the first two
                // space-separated words of the joined names are put on the cell; a one-word name
                // stands alone.
                if(helper.hasDayHolidays(day, month)) {
                    dateCell.setArabicDateVisibility(true);
                    String holidayString=helper.joinNames(helper.getDayHolidayNames(day,month));
                    // The joined names are cut to two words. "A B C" gives "A" and "B", "A B"
                    // gives "A" and "B", and "A" gives "A" with an empty second line.
                    if(holidayString.contains(" ")){
                        String firstWord=holidayString.substring(0,holidayString.indexOf(" "));
                        String otherWords=holidayString.substring(holidayString.indexOf(" ")+1,holidayString.length());
                        if(otherWords.contains(" ")) {
                            dateCell.setMonthNames(firstWord, otherWords.substring(0, otherWords.indexOf(" ")));
                        }else
                            dateCell.setMonthNames(firstWord,otherWords);
                    }else
                        dateCell.setMonthNames(holidayString, "");
                }
                else if(helper.hasMonthHolidays(day, month)) {
                    dateCell.setArabicDateVisibility(true);
                    String holidayString=helper.joinNames(helper.getMonthHolidayNames(day, month));
                    if(holidayString.contains(" ")){
                        String firstWord=holidayString.substring(0,holidayString.indexOf(" "));
                        String otherWords=holidayString.substring(holidayString.indexOf(" ")+1,holidayString.length());
                        if(otherWords.contains(" ")) {
                            dateCell.setMonthNames(firstWord, otherWords.substring(0, otherWords.indexOf(" ")));
                        }else
                            dateCell.setMonthNames(firstWord,otherWords);
                    }else
                        dateCell.setMonthNames(holidayString, "");

                }
            }
        }else dateCell.setDimmed(true);

        // Compares the reset calendar, which now holds the current date, with this cell's day,
        // month and year.
        if ((calendar.get(Calendar.DATE) == day) && (calendar.get(Calendar.MONTH) == month.getMonth()) && (calendar.get(Calendar.YEAR) == month.getYear())) {
            //current day
            dateCell.setEnglishTextSize(26.0F);
            dateCell.setTodayHighlighted(true);
        }

        // Setting a new listener on every bind replaces any listener the cell had before.
        dateCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // day and month are final so the listener keeps this cell's own date.
                helper.showDayDetails(day, month);

            }
        });

    }

}
