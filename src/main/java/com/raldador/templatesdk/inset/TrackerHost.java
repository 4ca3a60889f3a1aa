package com.raldador.templatesdk.inset;

/**
 * Holds the handlers a lifecycle controller attaches; they start when it dispatches events.
 */
public class TrackerHost extends InsetsDelegate {
    public void attach(InsetsHandler handler) {
        handlers.add(handler);
    }
}
