/*
 * Wires the four function entrances of the exam report fragment to the views of its inflated
 * layout. The constructor fills the fragment's fields from the source view at once, and unbind
 * nulls them again so the fragment no longer holds those views.
 */
package com.allalix.exam.report.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.allalix.exam.ExamFunctionEntrance;
import com.allalix.exam.R;

/**
 * ButterKnife's binding of ExamReportFunctionFragment (written by hand: the annotation processor does not run in this build).
 */
public class ExamReportFunctionFragment_ViewBinding implements Unbinder {
  private ExamReportFunctionFragment target;

  @UiThread
  public ExamReportFunctionFragment_ViewBinding(final ExamReportFunctionFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or its view is not an
    // ExamFunctionEntrance; the quoted string names the field in that error.
    target.funcCJDB = Utils.findRequiredViewAsType(source, R.id.func_CJDB, "field 'funcCJDB'", ExamFunctionEntrance.class);
    target.funcXKDB = Utils.findRequiredViewAsType(source, R.id.func_XKDB, "field 'funcXKDB'", ExamFunctionEntrance.class);
    target.funcSFDB = Utils.findRequiredViewAsType(source, R.id.func_SFDB, "field 'funcSFDB'", ExamFunctionEntrance.class);
    target.funcGGTS = Utils.findRequiredViewAsType(source, R.id.func_GGTS, "field 'funcGGTS'", ExamFunctionEntrance.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamReportFunctionFragment target = this.target;
    // Clearing target before the fields makes a second unbind fail here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.funcCJDB = null;
    target.funcXKDB = null;
    target.funcSFDB = null;
    target.funcGGTS = null;
  }
}
