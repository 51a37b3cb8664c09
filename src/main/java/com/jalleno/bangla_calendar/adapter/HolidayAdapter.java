/*
 * Lists holidays in a RecyclerView, one row per Holiday with its name and date. Odd rows get a
 * grey background, and tapping a row opens that day's details through DayDetailsHelper. Each
 * position reports itself as both its view type and its stable id, so a holder is reused only for
 * the row it was made for.
 */
package com.jalleno.bangla_calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleno.bangla_calendar.date.BanglaDate2;
import com.jalleno.bangla_calendar.date.Holiday;
import com.jalleno.bangla_calendar.utility.DayDetailsHelper;
import com.calendar.android.bengali_calendar.R;

import java.util.Calendar;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Holiday> holidays;
    private Context context;
    private Activity activity;

    public HolidayAdapter(Activity activity,Context context, List<Holiday> holidays) {
        this.context = context;
        this.activity=activity;
        this.holidays = holidays;
        setHasStableIds(true);
    }


    public class HolidayViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, dateText;
        RelativeLayout backgroundLayout;

        HolidayViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.holidayName);
            dateText = view.findViewById(R.id.holidayDate);
            backgroundLayout = view.findViewById(R.id.holiday_item_background);
            Log.e("viewholder", "in");
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_holiday_item, viewGroup, false);
        HolidayViewHolder viewHolder = new HolidayViewHolder(itemView);
        Log.e("onCreate", "in");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final Holiday holiday = holidays.get(i);
        ((HolidayViewHolder) viewHolder).nameText.setText(holiday.getName());
        ((HolidayViewHolder) viewHolder).dateText.setText((holiday.getDate()));

        // Only odd indices are tinted: index 0 keeps the layout's own background and index 1 turns
        // grey. Nothing resets the colour, which holds only because holders never cross positions.
        if (i % 2 != 0) {
            ((HolidayViewHolder) viewHolder).backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        }

        ((HolidayViewHolder) viewHolder).backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DayDetailsHelper helper = new DayDetailsHelper(activity, context);
                // The holiday's month is passed one lower, for example 3 becomes 2, and is paired
                // with the current calendar year rather than a stored year.
                BanglaDate2 date = new BanglaDate2(holiday.getMonth() - 1, Calendar.getInstance().get(Calendar.YEAR), context);
                helper.showDayDetails(holiday.getDay(),date);
                // The helper is closed straight after showing the details.
                helper.close();
            }
        });
        Log.e("onBind", "in");
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type keeps RecyclerView from handing an odd row's
        // tinted holder to an even row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
