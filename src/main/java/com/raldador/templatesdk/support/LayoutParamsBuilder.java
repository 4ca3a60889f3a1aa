/*
 * Builds FrameLayout.LayoutParams from sizes and margins that the setters convert from dp to
 * pixels when they are called. Unset margins and gravity stay null and leave the params' own
 * defaults in place.
 */
package com.raldador.templatesdk.support;

import android.content.Context;

import com.raldador.templatesdk.re.layout.DpUtils;
import android.widget.FrameLayout;

public final class LayoutParamsBuilder {
    public final Context context;
    /**
     * This defaults to 0, so build produces a size of 0 pixels unless setWidth or setHeight is
     * called.
     */
    public int width;
    public int height;
    public Integer gravity;

    public Integer bottomMargin;
    /**
     * No setter exists for the left and top margins, so they can only be assigned directly, and
     * those values are taken as pixels without conversion.
     */
    public Integer leftMargin;
    public Integer rightMargin;
    public Integer topMargin;

    public LayoutParamsBuilder(Context context) {
        this.context = context;
    }

    public static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public FrameLayout.LayoutParams build() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

        if (leftMargin != null) {
            lp.leftMargin = leftMargin;
        }
        if (rightMargin != null) {
            lp.rightMargin = rightMargin;
        }
        if (topMargin != null) {
            lp.topMargin = topMargin;
        }
        if (bottomMargin != null) {
            lp.bottomMargin = bottomMargin;
        }
        if (gravity != null) {
            lp.gravity = gravity;
        }

        return lp;
    }

    /**
     * The value is stored as given, with no dp conversion, because gravity is a set of flags and
     * not a size.
     */
    public LayoutParamsBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Sizes and margins are given in dp. */
    public LayoutParamsBuilder setWidth(int widthDp) {
        // The conversion uses the context given to the constructor at call time, so the field
        // holds pixels from then on.
        this.width = DpUtils.dpToPx(context, widthDp);
        return this;
    }

    public LayoutParamsBuilder setHeight(int heightDp) {
        this.height = DpUtils.dpToPx(context, heightDp);
        return this;
    }

    public LayoutParamsBuilder setRightMargin(int marginDp) {
        this.rightMargin = DpUtils.dpToPx(context, marginDp);
        return this;
    }

    public LayoutParamsBuilder setBottomMargin(int marginDp) {
        this.bottomMargin = DpUtils.dpToPx(context, marginDp);
        return this;
    }

}
