package com.calnedex.uicomponents.calendar;

import java.util.Calendar;
import java.util.Date;

import android.content.Context;
import android.widget.TextView;

/**
 * One day cell of CustomCalendarView: it shows the day of the month and knows its date.
 */
public class DayView extends TextView {
    private Date date;

    public DayView(Context context) {
        super(context);
    }

    /**
     * Shows the given day.
     *
     * @param day the day of this cell
     */
    public void bind(Calendar day) {
        date = day.getTime();
        setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    public Date getDate() {
        return date;
    }

}
