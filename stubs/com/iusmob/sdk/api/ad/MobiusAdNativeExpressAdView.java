// Stand-in for the Mobius ad SDK (com.iusmob.sdk): members the code calls only. It has no ad to serve: every load answers "no ad" through the listener.
package com.iusmob.sdk.api.ad;

import android.content.Context;
import android.widget.FrameLayout;

public class MobiusAdNativeExpressAdView extends FrameLayout {

    public MobiusAdNativeExpressAdView(Context context) {
        super(context);
    }

    public Double price() {
        return 0d;
    }

    public void render() {
    }
}
