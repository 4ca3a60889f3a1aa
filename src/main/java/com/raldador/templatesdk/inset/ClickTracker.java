/*
 * Forwards taps on one view to a callback together with a fixed clickData string: attach installs
 * the click listener and destroy removes it.
 */
package com.raldador.templatesdk.inset;

import android.view.View;

public final class ClickTracker implements InsetsHandler {

    public final View view;
    public final ClickCallback callback;
    public final String clickData;

    public ClickTracker(View view, ClickCallback callback, String clickData) {
        this.view = view;
        this.callback = callback;
        this.clickData = clickData;
    }

    @Override
    public final void attach() {
        // setOnClickListener replaces any click listener the view already had. destroy clears it
        // rather than restoring the earlier one.
        this.view.setOnClickListener(v -> {
            this.onClick(v);
        });
    }

    public final void onClick(View view) {
        this.callback.onClick(this.clickData);
    }

    @Override
    public final void destroy() {
        this.view.setOnClickListener(null);
    }

    public interface ClickCallback{
        void onClick(String clickData);
    }

}
