/*
 * A FrameLayout with no added behaviour. Its three constructors pass straight to the matching
 * FrameLayout ones, so it can be built in code or inflated from XML, with or without a default
 * style attribute.
 */
package com.allalix.fudaoagora.corev3.fudao.view;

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
