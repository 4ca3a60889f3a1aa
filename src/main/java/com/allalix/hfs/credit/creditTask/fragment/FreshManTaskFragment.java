/*
 * Makes the new-member task tab and stores its tab position through TaskFragment.withPosition.
 */
package com.allalix.hfs.credit.creditTask.fragment;

/**
 * The task centre's "新手" tab.
 */
public class FreshManTaskFragment extends TaskFragment {

    public static FreshManTaskFragment newInstance(int position) {
        return withPosition(new FreshManTaskFragment(), position);
    }
}
