package com.allalix.yxdnaui;

import android.graphics.drawable.GradientDrawable;

/** The outline of a shape drawable, as a GradientDrawable shape type. */
public enum Shape {
    RECTANGLE(GradientDrawable.RECTANGLE),
    OVAL(GradientDrawable.OVAL),
    LINE(GradientDrawable.LINE),
    RING(GradientDrawable.RING);

    private final int type;

    Shape(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
