/*
 * Reports a close on the owning banner loader each time the click-listener base class calls
 * onSingleClick on the close control.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.view.View;

import cn.jiguang.jgssp.ad.listener.ADSuyiSingleClickListener;

class BannerCloseListener extends ADSuyiSingleClickListener {
    final BannerAdLoader loader;

    public BannerCloseListener(BannerAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSingleClick(View view) {
        loader.callClose();

    }
}
