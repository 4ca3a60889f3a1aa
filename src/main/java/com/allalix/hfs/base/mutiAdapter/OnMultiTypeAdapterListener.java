package com.allalix.hfs.base.mutiAdapter;

import com.allalix.hfs.score.helper.NewGuideLocations;

/**
 * Receives the on-screen locations of the home features once they are laid out (used for the new-user guide).
 */
public interface OnMultiTypeAdapterListener {
    void onCallback(NewGuideLocations locations);
}
