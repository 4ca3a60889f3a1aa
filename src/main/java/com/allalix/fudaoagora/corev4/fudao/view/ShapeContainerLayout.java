/*
 * A FrameLayout that only passes the three standard constructor forms through to its parent and
 * adds no behaviour of its own.
 */
package com.allalix.fudaoagora.corev4.fudao.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShapeContainerLayout extends FrameLayout {

    public ShapeContainerLayout(@NonNull Context context) {
        super(context);
    }

    public ShapeContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
