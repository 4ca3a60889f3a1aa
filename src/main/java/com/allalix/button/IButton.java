/*
 * Describes a button styled by three GradientDrawables, one each for the normal, pressed and
 * disabled states, along with per-state text colors and a custom-corners flag. The nested
 * DefaultImpls class holds static helpers that take the button as their first argument and work on
 * its drawables. The stroke and background helpers each touch one state's drawable, while
 * setCorners applies the same radii to all three and sets the flag. The WithDefaults variants fill
 * omitted arguments from a bit mask and then call the interface methods; they do nothing if their
 * last argument is non-null.
 */
package com.allalix.button;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import com.allalix.button.extensions.ShapeExtKt;
import com.allalix.yxdnaui.ShapesKt;

import org.jetbrains.annotations.NotNull;

import unnamed.SuperCallGuard;

public interface IButton {

    @NotNull
    GradientDrawable getNormalDrawable();

    @NotNull
    GradientDrawable getPressDrawable();

    @NotNull
    GradientDrawable getDisableDrawable();

    void setNormalDrawable(@NotNull GradientDrawable gradientDrawable);

    void setPressDrawable(@NotNull GradientDrawable gradientDrawable);

    void setDisableDrawable(@NotNull GradientDrawable gradientDrawable);

    /**
     * DefaultImpls.setCorners sets this to true each time corners are applied through it.
     */
    boolean isCustomCorners();

    void setCustomCorners(boolean isCustomCorners);

    void setNormalTextColor(int color);

    void setPressTextColor(int color);

    void setDisableTextColor(int color);

    int getNormalTextColor();

    int getPressTextColor();

    int getDisableTextColor();

    void setNormalBgColor(@ColorInt int color);

    void setPressBgColor(@ColorInt int color);

    void setDisableBgColor(@ColorInt int color);

    void setCorners(float corners, float topLeft, float topRight, float bottomRight, float bottomLeft);

    void setNormalStroke(float width, int color, float dashWidth, float dashGap);

    void setPressStroke(float width, int color, float dashWidth, float dashGap);

    void setDisableStroke(float width, int color, float dashWidth, float dashGap);

    /**
     * 利用kotlin默认参数特性
     */
    final class DefaultImpls {

        /**
         * Bit 4 marks dashWidth and bit 8 marks dashGap as omitted, and each omitted one becomes
         * 0. width and color have no default and are always used as passed. Example:
         * setPressStrokeWithDefaults(b, 2f, c, 5f, 3f, 12, null) calls b.setPressStroke(2f, c, 0f,
         * 0f).
         */
        public static void setPressStrokeWithDefaults(IButton button, float width, int color,
                                                      float dashWidth, float dashGap, int mask,
                                                      Object um) {

            // A non-null last argument is reported through SuperCallGuard, and the method returns
            // without touching the button.
            if (um != null) {
                SuperCallGuard.reportUnsupported("Super calls with default arguments not supported in this target, function: setPressStrokeBg");
                return;
            }

            if ((mask & 4) != 0) {
                dashWidth = 0.0F;
            }

            if ((mask & 8) != 0) {
                dashGap = 0.0F;
            }

            button.setPressStroke(width, color, dashWidth, dashGap);
        }

        /**
         * Same mask handling as setPressStrokeWithDefaults, ending in setNormalStroke.
         */
        public static void setNormalStrokeWithDefaults(IButton button, float width, int color,
                                                       float dashWidth, float dashGap, int mask,
                                                       Object um) {

            if (um != null) {
                SuperCallGuard.reportUnsupported("Super calls with default arguments not supported in this target, function: setNormalStrokeBg");
                return;
            }

            if ((mask & 4) != 0) {
                dashWidth = 0.0F;
            }

            if ((mask & 8) != 0) {
                dashGap = 0.0F;
            }

            button.setNormalStroke(width, color, dashWidth, dashGap);
        }

        /**
         * Same mask handling again, ending in setDisableStroke.
         */
        public static void setDisableStrokeWithDefaults(IButton button, float width, int color,
                                                        float dashWidth, float dashGap, int mask,
                                                        Object um) {

            if (um != null) {
                SuperCallGuard.reportUnsupported("Super calls with default arguments not supported in this target, function: setDisableStrokeBg");
                return;
            }

            if ((mask & 4) != 0) {
                dashWidth = 0.0F;
            }

            if ((mask & 8) != 0) {
                dashGap = 0.0F;
            }

            button.setDisableStroke(width, color, dashWidth, dashGap);
        }

        /**
         * Writes the fill color only to the normal-state drawable. The pressed and disabled
         * drawables keep their own colors.
         */
        public static void setNormalBgColor2(IButton button, @ColorInt int color) {
            ShapesKt.setSolidColor(button.getNormalDrawable(), color);
        }

        public static void setPressBgColor2(IButton button, @ColorInt int color) {
            ShapesKt.setSolidColor(button.getPressDrawable(), color);
        }

        public static void setDisableBgColor2(IButton button, @ColorInt int color) {
            ShapesKt.setSolidColor(button.getDisableDrawable(), color);
        }

        /**
         * Bit 1 (corners) has no default. Bits 2, 4, 8 and 16 make topLeft, topRight, bottomRight
         * and bottomLeft fall back to corners. Example: mask 30 with corners 8 becomes
         * setCorners(8, 8, 8, 8, 8).
         */
        public static void setCornersWithDefaults(IButton button, float corners, float topLeft, float topRight, float bottomRight, float bottomLeft, int mask, Object um) {
            if (um != null) {
                SuperCallGuard.reportUnsupported("Super calls with default arguments not supported in this target, function: setCorners");
                return;
            }

            if ((mask & 2) != 0) {
                topLeft = corners;
            }

            if ((mask & 4) != 0) {
                topRight = corners;
            }

            if ((mask & 8) != 0) {
                bottomRight = corners;
            }

            if ((mask & 16) != 0) {
                bottomLeft = corners;
            }

            button.setCorners(corners, topLeft, topRight, bottomRight, bottomLeft);

        }

        /**
         * Marks custom corners first, then gives all three state drawables the same radii so the
         * outline does not change when the state does. This method takes bottomRight before
         * bottomLeft, but ShapeExtKt.setCorners takes bottomLeft first, so the calls below reorder
         * them into matching slots.
         */
        public static void setCorners(IButton button, float corners, float topLeft, float topRight, float bottomRight, float bottomLeft) {
            button.setCustomCorners(true);
            ShapeExtKt.setCorners(button.getNormalDrawable(), corners, topLeft, topRight, bottomLeft, bottomRight);
            ShapeExtKt.setCorners(button.getPressDrawable(), corners, topLeft, topRight, bottomLeft, bottomRight);
            ShapeExtKt.setCorners(button.getDisableDrawable(), corners, topLeft, topRight, bottomLeft, bottomRight);
        }

        /**
         * Each stroke helper edits one state's drawable only. ShapeExtKt.setStroke truncates the
         * width to whole pixels, so 1.7f becomes 1.
         */
        public static void setPressStroke(IButton button, float width, int color, float dashWidth, float dashGap) {
            ShapeExtKt.setStroke(button.getPressDrawable(), width, color, dashWidth, dashGap);
        }

        public static void setNormalStroke(IButton button, float width, int color, float dashWidth, float dashGap) {
            ShapeExtKt.setStroke(button.getNormalDrawable(), width, color, dashWidth, dashGap);
        }

        public static void setDisableStroke(IButton button, float width, int color, float dashWidth, float dashGap) {
            ShapeExtKt.setStroke(button.getDisableDrawable(), width, color, dashWidth, dashGap);
        }
    }
}
