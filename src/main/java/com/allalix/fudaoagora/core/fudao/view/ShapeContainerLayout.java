/*
 * A FrameLayout subclass that adds no behaviour of its own; each of its three constructors passes
 * its arguments straight to the matching FrameLayout constructor.
 */
package com.allalix.fudaoagora.core.fudao.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
