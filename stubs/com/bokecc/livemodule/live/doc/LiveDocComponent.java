package com.bokecc.livemodule.live.doc;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the CC live module's document view (live video is not rebuilt): an empty area.
 */
public class LiveDocComponent extends FrameLayout {

    public LiveDocComponent(Context context) {
        super(context);
    }
}
