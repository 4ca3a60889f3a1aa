/*
 * Makes the weekly task tab and stores its tab position through TaskFragment.withPosition.
 */
package com.allalix.hfs.credit.creditTask.fragment;

/**
 * The task centre's "每周" tab.
 */
public class WeekTaskFragment extends TaskFragment {

    public static WeekTaskFragment newInstance(int position) {
        return withPosition(new WeekTaskFragment(), position);
    }
}
