/*
 * Linear interpolation: a fraction of 0 gives start and 1 gives end.
 */
package com.allalix.yxdnaui;

/** Linear interpolation for the animators. */
final class AnimationUtils {

    private AnimationUtils() {
    }

    static int lerpInt(int start, int end, float fraction) {
        // For example, (0, 10, 0.25f) gives 0 + round(2.5) = 3.
        return start + Math.round(fraction * (end - start));
    }

    static float lerpFloat(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}
