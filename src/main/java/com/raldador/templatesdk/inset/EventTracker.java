package com.raldador.templatesdk.inset;

/**
 * The host a view holder collects its touch and swipe trackers in.
 */
public class EventTracker extends ExposureHost {
    public void add(InsetsHandler handler) {
        attach(handler);
    }
}
