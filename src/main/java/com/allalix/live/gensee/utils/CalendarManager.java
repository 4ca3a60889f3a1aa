package com.allalix.live.gensee.utils;

/**
 * Hands the live calendar's events (a session tapped, the month turned) from its fragments and list rows to the
 * screen that hosts them: LiveCalendarActivity sets the one listener while it lives and removes it when destroyed.
 */
public class CalendarManager {

    private static CalendarManager instance;

    private CalendarChangeListener listener;

    public static CalendarManager getInstance() {
        if (instance == null) {
            instance = new CalendarManager();
        }
        return instance;
    }

    public void setCalendarChangeListener(CalendarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Null when no calendar screen is open.
     */
    public CalendarChangeListener getCalendarChangeListener() {
        return listener;
    }

    public void removeCalendarChangeListener() {
        listener = null;
    }

    public interface CalendarChangeListener {

        /**
         * A session of a course the user has signed up for: open the course home.
         */
        void onEnterCourse(String idx);

        /**
         * A session of a course not signed up for: open the course introduction to sign up.
         */
        void onBookCourse(String idx);

        /**
         * month is 1 to 12.
         */
        void onMonthChanged(int month, int year);

        void onNextWeekVisibleChanged(boolean isNextWeekVisible);
    }
}
