package com.calnedex.uicomponents.calendar;

import java.util.Date;

/**
 * Calendar listener
 */
public interface CalendarListener {

    /**
     * Called when the user selects a day in the calendar
     *
     * @param date the date that was selected
     */
    void onDateSelected(Date date);

    /**
     * Called when the calendar changes to another month
     *
     * @param date a date in the month that is now shown
     */
    void onMonthChanged(Date date);

}
