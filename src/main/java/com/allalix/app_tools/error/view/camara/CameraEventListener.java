/*
 * Passes camera callbacks on to the owning CameraActivity through its static helpers. Orientation
 * changes are stored counter-rotated, and each captured picture is handed on with the last stored
 * orientation before the flash icon is refreshed.
 */
package com.allalix.app_tools.error.view.camara;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.Flash;
import com.allalix.app_tools.R;

class CameraEventListener extends CameraListener {
    private final CameraActivity activity;

    public CameraEventListener(final CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // counter-rotate, keeping 0 instead of 360
        final int degree = orientation == 0 ? 0 : 360 - orientation;
        // For example, a device orientation of 90 is stored as 270, and onPictureTaken later reads
        // that stored value back.
        CameraActivity.setOrientation(activity, degree);
    }

    @Override
    public void onPictureTaken(byte[] data) {
        super.onPictureTaken(data);
        // Uses the value from the latest onOrientationChanged call, or whatever CameraActivity
        // holds if no such event has arrived yet.
        CameraActivity.handlePicture(activity, data, CameraActivity.getOrientation(activity));
        ImageView flashView = CameraActivity.getFlashView(activity);
        // The on icon appears only while the flash mode is TORCH; any other mode shows the off
        // icon.
        flashView.setImageDrawable(ContextCompat.getDrawable(activity,
                CameraActivity.getCameraView(activity).getFlash() == Flash.TORCH ? R.drawable.app_tools_theme_flash_on : R.drawable.icon_flash_off
        ));
    }
}
