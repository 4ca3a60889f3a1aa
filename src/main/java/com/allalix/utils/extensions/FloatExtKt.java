package com.allalix.utils.extensions;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public final class FloatExtKt {
    public static String formatFloatDefault(float value, int scale, int mask, Object handler) {
        if ((mask & 1) != 0) {
            scale = 2;
        }

        return formatFloat(value, scale);
    }

    @NotNull
    public static final String formatFloat(float value, int scale) {
        // Rounding is half-up. new BigDecimal(float) uses the exact binary value, so 2.675f
        // can round to 2.67.
        float rounded = new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        int whole = (int) rounded;
        // Whole results drop the fraction: 3.0f gives "3", while 2.5f gives "2.5".
        return 0.0F == rounded - whole ? String.valueOf(whole) : String.valueOf(rounded);
    }
}
