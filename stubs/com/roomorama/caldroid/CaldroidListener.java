package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Caldroid's CaldroidListener (the Caldroid calendar library is not served for androidx): what a
 * CaldroidFragment tells its host.
 */
public abstract class CaldroidListener {

    /**
     * A day of the shown month was tapped; view is its cell.
     */
    public abstract void onSelectDate(Date date, View view);

    /**
     * The shown month was turned; month is 1 to 12.
     */
    public void onChangeMonth(int month, int year) {
    }
}
