/*
 * Listens for device location on behalf of RegionsSettingActivity and reacts to the location
 * provider being switched on or off. A location fix stops further updates and passes the fix to
 * the activity for geocoding. When the provider is disabled, it creates one prompt dialog, stores
 * it on the activity and reuses it later; the dialog offers the system location settings. When the
 * provider is enabled again, it closes that dialog and sets a flag so that this one close does not
 * stop location updates.
 */
package com.allalix.user.mine.activity;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.Settings;

import com.allalix.yxdnaui.AfdDialogsKt;

import kotlin.Unit;

class RegionsSettingActivity$1 implements LocationListener {
    public final RegionsSettingActivity activity;
    /**
     * Set just before the code closes the dialog in onProviderEnabled and cleared by the dismiss
     * listener, so it applies to that single dismissal only.
     */
    private boolean keepUpdatesOnDismiss;

    public RegionsSettingActivity$1(final RegionsSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed before geocoding, so one fix is enough and later movement does not
        // trigger more geocoding until updates are started again.
        RegionsSettingActivity.stopLocationUpdates(activity);
        RegionsSettingActivity.handleLocation(activity, location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
        if (RegionsSettingActivity.getLocationDialog(activity) != null
                && RegionsSettingActivity.getLocationDialog(activity).getDialog().isShowing()) {
            keepUpdatesOnDismiss = true;
            RegionsSettingActivity.getLocationDialog(activity).getDialog().dismiss();
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        if (RegionsSettingActivity.getLocationDialog(activity) == null) {
            // The dialog is built only the first time the provider is reported disabled; after
            // that the stored instance is reused.
            RegionsSettingActivity.setLocationDialog(activity, AfdDialogsKt.createDialog1a(activity, v -> {
                v.setDialogTitle("定位失败");
                v.setContent("无法获取位置，请打开定位开关后重试");
                v.setOkButtonWithView("确定", true, (dialog, view) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 1000 equals REQUEST_CODE_LOCATION_SETTINGS, which the
                    // activity's onActivityResult checks before restarting updates.
                    activity.startActivityForResult(intent, 1000);
                    return Unit.INSTANCE;
                });
                v.setCancelButton("关闭", true, dialog -> Unit.INSTANCE);
                // Any dismissal, including the OK button, stops location updates, except the one
                // caused by the provider being re-enabled.
                v.setOnDismissListener(dialog -> {
                    if (keepUpdatesOnDismiss) {
                        keepUpdatesOnDismiss = false;
                    } else {
                        RegionsSettingActivity.stopLocationUpdates(activity);
                    }
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }));
        }
        // The isShowing check stops a second show when the provider is reported disabled again
        // while the prompt is still open.
        if (!RegionsSettingActivity.getLocationDialog(activity).getDialog().isShowing()) {
            RegionsSettingActivity.getLocationDialog(activity).show();
        }
    }
}
