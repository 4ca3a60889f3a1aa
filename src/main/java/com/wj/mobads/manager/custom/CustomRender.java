package com.wj.mobads.manager.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.center.nati.NativeCenter;

import java.lang.ref.SoftReference;

/**
 * Base of the native-express adapters, whose ad is rendered on the app's request (AdNativeExpress.render) into the
 * controller's container.
 */
public abstract class CustomRender extends AdRequest {

    public NativeCenter mNativeSetting;

    public CustomRender(SoftReference<Activity> activity, NativeCenter setting) {
        super(activity, setting);
        this.mNativeSetting = setting;
    }

    public abstract void render();

    /** Hands the rendered ad view to the controller. */
    public void setNEView(View view) {
        if (mNativeSetting != null) {
            mNativeSetting.setNativeExpressADView(view);
        }
    }

    /** Puts the ad view alone into the controller's container. */
    public void addADView(View view) {
        ViewGroup container = mNativeSetting != null ? mNativeSetting.getAdContainer() : null;
        if (container == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

    /** Takes the ad out of the controller's container. */
    public void removeADView() {
        ViewGroup container = mNativeSetting != null ? mNativeSetting.getAdContainer() : null;
        if (container != null) {
            container.removeAllViews();
        }
    }
}
