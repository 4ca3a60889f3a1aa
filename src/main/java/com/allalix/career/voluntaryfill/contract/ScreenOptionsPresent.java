package com.allalix.career.voluntaryfill.contract;

/**
 * Presenter side of the filter panel: loads the provinces, levels, affiliations, types and special marks it offers.
 */
public interface ScreenOptionsPresent {
    void loadScreenOptions();
}
