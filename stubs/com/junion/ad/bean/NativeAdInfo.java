// Stand-in for the JUnion ad SDK (com.junion.ad): members the code calls only; it serves no ad.
package com.junion.ad.bean;

import android.view.View;
import android.view.ViewGroup;

import com.junion.ad.base.IBidding;

public abstract class NativeAdInfo implements IBidding {
    public abstract String getImageUrl();

    public abstract int getBidPrice();

    public abstract boolean isAvailable();

    public abstract void registerCloseView(View closeView);

    public abstract void registerView(ViewGroup container, View clickView);

    public abstract void release();
}
