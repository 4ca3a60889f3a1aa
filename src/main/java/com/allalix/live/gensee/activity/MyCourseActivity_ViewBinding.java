/*
 * Connects MyCourseActivity's title bar field to the view with id title, and clears it again in
 * unbind. A constructor looks the view up once. unbind nulls the field and the stored target, so
 * each binding can be unbound only once.
 */
package com.allalix.live.gensee.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;
import com.allalix.yxdnaui.YxTitleBar4a;

/**
 * Binds my courses' title bar (ButterKnife's binding of MyCourseActivity's @BindView field).
 */
public class MyCourseActivity_ViewBinding implements Unbinder {
  private MyCourseActivity target;

  @UiThread
  public MyCourseActivity_ViewBinding(MyCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCourseActivity_ViewBinding(MyCourseActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar4a.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseActivity target = this.target;
    // A second unbind finds target already null and throws, rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
