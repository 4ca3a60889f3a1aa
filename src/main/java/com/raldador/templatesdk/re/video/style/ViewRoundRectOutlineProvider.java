package com.raldador.templatesdk.re.video.style;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view the outline of its bounds with rounded corners.
 */
public class ViewRoundRectOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public ViewRoundRectOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
