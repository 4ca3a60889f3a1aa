// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsFeedAd {
    int getECPM();

    void setVideoSoundEnable(boolean enable);

    void setCloseViewVisible(boolean visible);

    View getFeedView(Context context);
}
