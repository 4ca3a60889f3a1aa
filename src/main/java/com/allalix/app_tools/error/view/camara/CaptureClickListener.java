/*
 * Starts a capture on the given CameraActivity through its static capture helper when the view is
 * clicked, and keeps no state of its own.
 */
package com.allalix.app_tools.error.view.camara;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    private final CameraActivity activity;

    public CaptureClickListener(final CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CameraActivity.capture(activity);
    }
}
