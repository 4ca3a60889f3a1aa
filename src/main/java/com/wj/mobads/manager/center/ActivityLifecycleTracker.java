/*
 * Reacts to activity lifecycle events on behalf of an AdController, reading its three splash slots
 * and reading and writing its shared flags resumed, paused, reported and destroyed. Resume and
 * pause of the controller's current activity resume a deferred splash ad and switch its focus.
 * Stop and save-instance-state send a single supplier report, guarded by the reported flag they
 * share. Destruction of the current activity marks the controller destroyed and destroys it, while
 * destruction of any other activity may unregister the callbacks.
 */
package com.wj.mobads.manager.center;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.manager.center.splash.SplashAd2;
import com.wj.mobads.manager.model.SdkSupplier;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final AdController owner;

    public ActivityLifecycleTracker(AdController controller) {
        owner = controller;
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {

        // Application-level callbacks fire for every activity, so each branch checks against the
        // controller's current activity.
        if (owner.primarySplash != null && activity == owner.currentActivity()) {

            // A resume that was deferred while the activity was away is carried out here, before
            // focus is set back to true.
            if (owner.primarySplash.splashAd.pendingResume) {
                owner.primarySplash.splashAd.resumeAd();
            }

            SplashAd2.setFocused(owner.primarySplash.splashAd, true);
        }

        // Marking the activity as resumed stops onActivityStopped from later reporting for the
        // tertiary splash.
        if (owner.tertiarySplash != null && activity == owner.currentActivity()) {
            owner.resumed = true;
        }
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {

        if (owner.primarySplash != null && activity == owner.currentActivity()) {
            SplashAd2 splashAd = owner.primarySplash.splashAd;
            SplashAd2.setFocused(splashAd, TextUtils.equals(splashAd.sdkTag, ""));
        }

        // Unlike the other checks, this flag is set on a pause of any activity, not only the
        // current one.
        if (owner.secondarySplash != null) {
            owner.paused = true;
        }
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {

        // The event is reported at most once per controller
        if (owner.tertiarySplash != null && !owner.resumed && !owner.reported) {
            // With no supplier attached, nothing is sent, but reported is still set so the branch
            // does not run again.
            if (owner.tertiarySplash.splashAd.supplier != null) {
                SdkSupplier supplier = owner.tertiarySplash.splashAd.supplier;
                // The same event code 34 report, with the app id and the supplier's media ad id,
                // is sent from onActivitySaveInstanceState.
                AdReporter.report(AdInitConfig.getAppId(), supplier.mediaAdId, null, 34, "", supplier, null);
            }
            owner.reported = true;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        // The reported flag is shared with onActivityStopped, so once any branch reports, the
        // others skip.
        if (owner.primarySplash != null && !owner.reported) {
            if (owner.primarySplash.splashAd.supplier != null) {
                SdkSupplier supplier = owner.primarySplash.splashAd.supplier;
                AdReporter.report(AdInitConfig.getAppId(), supplier.mediaAdId, null, 34, "", supplier, null);
            }
            owner.reported = true;
        }

        // This branch needs an earlier pause, and it is skipped if the primary branch just
        // reported in this same call.
        if (owner.secondarySplash != null && !owner.reported && owner.paused) {
            if (owner.secondarySplash.splashAd.supplier != null) {
                SdkSupplier supplier = owner.secondarySplash.splashAd.supplier;
                AdReporter.report(AdInitConfig.getAppId(), supplier.mediaAdId, null, 34, "", supplier, null);
            }
            owner.reported = true;
        }
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        // Only destruction of the controller's own activity tears the controller down.
        if (owner.currentActivity() == activity) {
            owner.destroyed = true;
            owner.destroy();
        } else {
            if (!TextUtils.equals(owner.supplier.tag, "")) {
                owner.currentActivity().getApplication().unregisterActivityLifecycleCallbacks(owner.lifecycleCallbacks);
            }
        }
    }
}
