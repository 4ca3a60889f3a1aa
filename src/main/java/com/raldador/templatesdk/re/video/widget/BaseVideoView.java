package com.raldador.templatesdk.re.video.widget;

import android.content.Context;
import android.widget.VideoView;

import com.raldador.templatesdk.re.video.style.ViewRoundRectOutlineProvider;

/**
 * The surface a template video plays in.
 */
public class BaseVideoView extends VideoView {

    public BaseVideoView(Context context) {
        super(context);
    }

    /** Clips the video to a rectangle with rounded corners of the given radius (px). */
    public void setRoundRectShape(float radius) {
        if (radius > 0) {
            setOutlineProvider(new ViewRoundRectOutlineProvider(radius));
            setClipToOutline(true);
        }
    }
}
