/*
 * Declares the title bar hooks. The create and inflate methods return null here, so a subclass
 * that overrides neither createRightView nor createSwitchView adds nothing in that slot.
 */
package com.allalix.ui.titlebarfactory;

import android.content.Context;
import android.view.View;

abstract class ITitleBar {

    public abstract TitleBarFactory setTitle(String title);

    public abstract TitleBarFactory setClickListener(TitleBarClickListener listener);

    public abstract View createTitleView(Context context, int backIconResId);

    public View createCenterView(Context context) {
        return null;
    }

    public View createRightView() {
        return null;
    }

    public View createSwitchView() {
        return null;
    }

    public View inflateLayout(int layoutId) {
        return null;
    }
}
