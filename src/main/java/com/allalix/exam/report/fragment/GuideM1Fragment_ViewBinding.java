/*
 * Fills GuideM1Fragment's student text and guide layout from its inflated view, and nulls both on
 * unbind, so after unbind both fields read null.
 */
package com.allalix.exam.report.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.allalix.exam.R;

/**
 * ButterKnife's binding of GuideM1Fragment (written by hand: the annotation processor does not run in this build).
 */
public class GuideM1Fragment_ViewBinding implements Unbinder {
  private GuideM1Fragment target;

  @UiThread
  public GuideM1Fragment_ViewBinding(final GuideM1Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if m1StudentTv is absent or not a TextView, so the layout must
    // contain it.
    target.mStudentTv = Utils.findRequiredViewAsType(source, R.id.m1StudentTv, "field 'mStudentTv'", TextView.class);
    target.mGuideLy = Utils.findRequiredViewAsType(source, R.id.m1GuideLy, "field 'mGuideLy'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideM1Fragment target = this.target;
    // A repeated unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStudentTv = null;
    target.mGuideLy = null;
  }
}
