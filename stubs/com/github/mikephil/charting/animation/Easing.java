// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): easing functions for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInCubic = input -> input * input * input;

    public static final EasingFunction EaseInOutQuad = input -> input < 0.5f
            ? 2f * input * input : 1f - (-2f * input + 2f) * (-2f * input + 2f) / 2f;
}
