/*
 * Base for platform adapters: a subclass implements the do-methods and reports its platform's
 * events through the handle methods, which forward them with sdkSupplier to baseSetting, the
 * controller that made it. loadOnly, show and destroy wrap the subclass's work so a throwing
 * platform SDK does not escape: load and show turn it into a failed-load report, while destroy
 * only logs it.
 */
package com.wj.mobads.manager.center;

import android.app.Activity;
import android.view.ViewGroup;

import com.wj.mobads.manager.itf.BaseAdapter2;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;

/**
 * Base of the platform adapters (com.wj.mobads.manager.plat.*): one ad of one platform, loaded for
 * the controller given as its setting, to which it reports what the platform's SDK tells it.
 */
public abstract class AdRequest {
    /**
     * Per-subclass log prefix, the class's simple name followed by a space.
     */
    public final String TAG = getClass().getSimpleName() + " ";
    public SoftReference<Activity> softReferenceActivity;
    public BaseAdapter2 baseSetting;
    public SdkSupplier sdkSupplier;

    public AdRequest(SoftReference<Activity> activity, BaseAdapter2 setting) {
        this.softReferenceActivity = activity;
        this.baseSetting = setting;
    }

    public Activity getActivity() {
        // Null when there is no reference or the activity has been collected, so callers must
        // check.
        return softReferenceActivity != null ? softReferenceActivity.get() : null;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public String getAppID() {
        return sdkSupplier != null ? sdkSupplier.appId : null;
    }

    public String getAppKey() {
        return sdkSupplier != null ? sdkSupplier.appKey : null;
    }

    public String getMediaAdId() {
        return sdkSupplier != null ? sdkSupplier.mediaAdId : null;
    }

    /** A platform SDK already started with the same app id is not started again. */
    public boolean canOptInit() {
        return true;
    }

    public abstract void doLoadAD();

    public abstract void doShowAD();

    public abstract void doDestroy();

    public abstract void thirdPlatformBiddingResult(boolean status, int fixedECPM);

    public abstract int getECPM();

    public abstract boolean isAdReady();

    public abstract void biddingSuccess(long winPrice, long secNotifyeCpm);

    public abstract void biddingFailed(String firstWinPlatformName, int fixedECpm, int realECpm, String msg);

    /** Loads the ad; a platform SDK that throws counts as a failed load. */
    public void loadOnly() {
        try {
            doLoadAD();
        } catch (Throwable e) {
            // Caught as Throwable, so errors count as well as exceptions; the code is empty and
            // the message is the throwable's text.
            handleFailed("", String.valueOf(e));
        }
    }

    public void show(ViewGroup adContainer) {
        try {
            doShowAD();
        } catch (Throwable e) {
            // A failure while showing is reported as a failed load too, through the same
            // adapterDidFailed path.
            handleFailed("", String.valueOf(e));
        }
    }

    public void destroy() {
        try {
            doDestroy();
        } catch (Throwable e) {
            // Destroy failures are only logged; the controller is not told.
            DebugLog.logError(TAG + "destroy: " + e);
        }
    }

    public void handleSucceed() {
        // With no baseSetting every handle method drops its event without a trace.
        if (baseSetting != null) {
            baseSetting.adapterDidSucceed(sdkSupplier);
        }
    }

    public void handleFailed(String code, String msg) {
        handleFailed(AdError.parseErr(code, msg));
    }

    public void handleFailed(int code, String msg) {
        // A numeric code becomes its decimal text, e.g. 40001 gives "40001", before
        // AdError.parseErr builds the error.
        handleFailed(String.valueOf(code), msg);
    }

    public void handleFailed(AdError error) {
        if (baseSetting != null) {
            baseSetting.adapterDidFailed(error, sdkSupplier);
        }
    }

    public void handleExposure() {
        if (baseSetting != null) {
            baseSetting.adapterDidExposure(sdkSupplier);
        }
    }

    public void handleClick() {
        if (baseSetting != null) {
            baseSetting.adapterDidClicked(sdkSupplier);
        }
    }
}
