/*
 * Binds CourseSetActivity's title bar, course list and empty placeholder, and nulls them on
 * unbind, which throws if it runs twice.
 */
package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;
import com.allalix.yxdnaui.YxTitleBar5a;

/**
 * Binds the course set's title bar, list and empty view (ButterKnife's binding of CourseSetActivity's @BindView
 * fields).
 */
public class CourseSetActivity_ViewBinding implements Unbinder {
  private CourseSetActivity target;

  @UiThread
  public CourseSetActivity_ViewBinding(CourseSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseSetActivity_ViewBinding(CourseSetActivity target, View source) {
    this.target = target;

    // The title bar sits at the id title and must be a YxTitleBar5a.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar5a.class);
    // rv_course is bound to mRecyclerView; no adapter or layout manager is set here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'mRecyclerView'", RecyclerView.class);
    // The view at the id empty must be a LinearLayout, or the cast fails.
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
  }
}
