/*
 * Converts between dp and pixels using the display density, and maps a point inside a child view
 * to coordinates relative to a parent view or to the screen.
 */
package com.raldador.templatesdk.re.layout;

import android.content.Context;
import android.view.View;

import com.raldador.templatesdk.re.compat.REKeep;

/**
 * 像素单位工具类
 */
@REKeep
public class DpUtils {
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values, e.g. 10 dp at density
        // 2.625 gives 26.25 + 0.5, which truncates to 26.
        return (int) (dp * density + .5f);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(px / density);
    }

    /*
    计算view上的偏移点相对于parent的坐标，parent为null时返回屏幕坐标
    */
    public static int[] computeOffset(View childView, int[] childOffset, View parentView) {
        // A null child returns the given offset array itself rather than a new array.
        if (childView == null) return childOffset;
        int[] screenPos = new int[2];
        childView.getLocationOnScreen(screenPos);
        if (parentView == null) {
            return new int[]{screenPos[0] + childOffset[0], screenPos[1] + childOffset[1]};
        }
        int[] screenPos2 = new int[2];
        parentView.getLocationOnScreen(screenPos2);
        // Example: child at screen (100, 300), offset (10, 20) and parent at (0, 250) give (110,
        // 70).
        return new int[]{screenPos[0] + childOffset[0] - screenPos2[0], screenPos[1] + childOffset[1] - screenPos2[1]};
    }
}
