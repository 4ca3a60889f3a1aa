package com.wj.mobads.water;

import com.wj.mobads.manager.center.nati.AdNativeExpress;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * One ad source of a WJ native ad's tier: its controller, and the source once it has answered.
 */
public final class AdWrapper {

    public AdWrapper(AdNativeExpress controller) {
        this.controller = controller;
    }

    public AdNativeExpress controller;
    public SdkSupplier supplier;
}
