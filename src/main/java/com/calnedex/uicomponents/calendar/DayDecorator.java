package com.calnedex.uicomponents.calendar;

/**
 * Day decorator
 */
public interface DayDecorator {

    /**
     * Called for a day view so the implementation can decorate it.
     *
     * @param dayView the day view to decorate
     */
    void decorate(DayView dayView);

}
