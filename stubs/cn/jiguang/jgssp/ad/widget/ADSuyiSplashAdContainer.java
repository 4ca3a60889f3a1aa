// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;

/** The host's splash view, put into the app's container, into which a plug-in draws its splash. */
public class ADSuyiSplashAdContainer extends FrameLayout {
    private ADJgSplashAdListener splashAdListener;

    public ADSuyiSplashAdContainer(Context context) {
        super(context);
    }

    public void setSplashAdListener(ADJgSplashAdListener listener) {
        this.splashAdListener = listener;
    }

    public ADJgSplashAdListener getSplashAdListener() {
        return splashAdListener;
    }
}
