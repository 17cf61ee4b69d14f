/*
 * Builds every child view once, in the constructor: a header row with previous, title and next, a
 * row of seven week-day labels, and six rows of seven DayView cells. update() then rebinds all
 * cells from currentCalendar, firstDayOfWeek and showOverflowDate. Each setter, refreshCalendar
 * and each month change calls it, so the grid is never rebuilt, only relabelled. Tapping a cell
 * reports the date stored in it at the last update.
 */
package com.calnedex.uicomponents.calendar;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A month grid with previous and next. A tapped day goes to the listener's onDateSelected, a month
 * change to its onMonthChanged. Names of months and week days follow Locale.getDefault().
 */
public class CustomCalendarView extends LinearLayout {
    /**
     * Only its year and month matter to update, which uses a clone of it to lay out the grid.
     */
    private Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
    private Typeface customTypeface, customWeekTypeface, customTitleTypeface;
    /**
     * Holds a Calendar day constant, from SUNDAY = 1 to SATURDAY = 7. It picks both the first
     * label and the first grid column.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private CalendarListener calendarListener;
    private final TextView title;
    private final TextView[] weekDays = new TextView[7];
    /** Six weeks, enough for any month. */
    private final DayView[] days = new DayView[42];

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = addRow();
        TextView previous = addCell(row, new TextView(context), 1);
        title = addCell(row, new TextView(context), 5);
        TextView next = addCell(row, new TextView(context), 1);
        previous.setText("<");
        // The tag carries the month step, so one listener serves both buttons.
        previous.setTag(-1);
        next.setText(">");
        next.setTag(1);
        OnClickListener monthClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to day 1 first makes the date passed to onMonthChanged the first of the
                // new month, whatever day the calendar held before.
                currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
                currentCalendar.add(Calendar.MONTH, (Integer) v.getTag());
                update();
                if (calendarListener != null)
                    calendarListener.onMonthChanged(currentCalendar.getTime());
            }
        };
        previous.setOnClickListener(monthClick);
        next.setOnClickListener(monthClick);
        row = addRow();
        for (int i = 0; i < 7; i++)
            weekDays[i] = addCell(row, new TextView(context), 1);
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overflow cells carry dates in the neighbouring months, so tapping one reports
                // that date without changing the shown month.
                if (calendarListener != null)
                    calendarListener.onDateSelected(((DayView) v).getDate());
            }
        };
        for (int i = 0; i < days.length; i++) {
            if (i % 7 == 0)
                row = addRow();
            days[i] = addCell(row, new DayView(context), 1);
            days[i].setOnClickListener(dayClick);
        }
        update();
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private <T extends TextView> T addCell(LinearLayout row, T cell, int weight) {
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        // A width of 0 with a weight shares the row by weight. In the header the title gets 5 of 7
        // parts and each button 1.
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return cell;
    }

    /**
     * Shows the title, the week day names and the days of the current month, with the days of the
     * neighbouring months that fill its weeks shown in grey, or left blank without overflow dates.
     */
    private void update() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));
        title.setTypeface(customTitleTypeface);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed by the Calendar constants 1 to 7, so this wraps column i
            // onto day firstDayOfWeek + i. With MONDAY (2), i = 0 gives 1 % 7 + 1 = 2 and i = 6
            // gives 7 % 7 + 1 = 1, which is Sunday.
            weekDays[i].setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekDays[i].setTypeface(customWeekTypeface);
        }
        Calendar day = (Calendar) currentCalendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the first grid column. If the month starts on a Wednesday (4) and
        // firstDayOfWeek is SUNDAY (1), it goes back (4 - 1 + 7) % 7 = 3 days. The + 7 keeps the
        // remainder non-negative when the 1st falls before firstDayOfWeek.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        for (DayView dayView : days) {
            // Comparing months alone is enough, since the 42 cells span at most three adjacent
            // months, even across a year end.
            boolean inMonth = day.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH);
            // bind takes getTime(), a new Date, so advancing day afterwards leaves earlier cells'
            // dates unchanged.
            dayView.bind(day);
            dayView.setTypeface(customTypeface);
            dayView.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
            // INVISIBLE keeps the cell's space, so hiding overflow dates does not shift the grid.
            dayView.setVisibility(inMonth || showOverflowDate ? VISIBLE : INVISIBLE);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setCustomTypeface(Typeface customTypeface) {
        this.customTypeface = customTypeface;
        update();
    }

    public void setCustomWeekTypeface(Typeface customWeekTypeface) {
        this.customWeekTypeface = customWeekTypeface;
        update();
    }

    public void setCustomTitleTypeface(Typeface customTitleTypeface) {
        this.customTitleTypeface = customTitleTypeface;
        update();
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        update();
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
        update();
    }

    /**
     * Shows the month of the given calendar; the calendar itself is not changed.
     */
    public void refreshCalendar(Calendar calendar) {
        currentCalendar = (Calendar) calendar.clone();
        update();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

}
