package com.calnedex.adapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The day grid of the month it was given, from the first day of the week that holds the 1st to the
 * end of the week that holds the last day. refreshDays() rebuilds it after that month object has
 * moved. Days whose "yyyy-MM-dd" text is among the items get the event marker.
 */
public class CalendarAdapter extends BaseAdapter {
    private final Context mContext;
    private final GregorianCalendar month;
    private ArrayList<String> items = new ArrayList<String>();
    private final ArrayList<Calendar> days = new ArrayList<Calendar>();
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public CalendarAdapter(Context c, GregorianCalendar month) {
        mContext = c;
        this.month = month;
        refreshDays();
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void refreshDays() {
        days.clear();
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || days.size() % 7 != 0 || days.isEmpty()) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return df.format(days.get(position).getTime());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dayView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        Calendar day = days.get(position);
        dayView.setGravity(Gravity.CENTER);
        dayView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        dayView.setTextColor(day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? Color.BLACK : Color.GRAY);
        dayView.setBackgroundColor(items.contains(getItem(position)) ? Color.parseColor("#00a0e3") : Color.TRANSPARENT);
        return dayView;
    }
}
