package com.wj.mobads.manager.center;

import android.app.Activity;

import com.wj.mobads.manager.model.SdkSupplier;

/**
 * What a platform's start-up helper (e.g. SigUtil) reads of the adapter it starts the platform for.
 */
public interface BaseAdapter {
    SdkSupplier getSdkSupplier();

    String getAppID();

    String getAppKey();

    boolean canOptInit();

    Activity getActivity();

    String getMediaAdId();
}
