package com.allalix.yxdnaui;

/** Small numeric helpers for the animators. */
final class MathUtils {

    private MathUtils() {
    }

    /** {@code value} limited to [min, max]. */
    static float constrain(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
