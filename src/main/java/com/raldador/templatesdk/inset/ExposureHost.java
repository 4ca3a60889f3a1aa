package com.raldador.templatesdk.inset;

/**
 * A tracker host that also takes the exposure tracker of an ad in a scrolling list.
 */
public class ExposureHost extends TrackerHost {
    public void register(ExposureTracker tracker) {
        attach(tracker);
    }
}
