/*
 * Fills the fragment's course list and empty-view fields from the given root view, and clears both
 * fields again on unbind.
 */
package com.allalix.live.gensee.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

/**
 * Binds a course list and its empty view (ButterKnife's binding of MyCourseFragment's @BindView fields).
 */
public class MyCourseFragment_ViewBinding implements Unbinder {
  private MyCourseFragment target;

  @UiThread
  public MyCourseFragment_ViewBinding(MyCourseFragment target, View source) {
    this.target = target;

    // A view that is missing or of another class fails here, and the quoted field name goes into
    // the error.
    target.mRvMyCourses = Utils.findRequiredViewAsType(source, R.id.rv_my_courses, "field 'mRvMyCourses'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseFragment target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMyCourses = null;
    target.mEmpty = null;
  }
}
