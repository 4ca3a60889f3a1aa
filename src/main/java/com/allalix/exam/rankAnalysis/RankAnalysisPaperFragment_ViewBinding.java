/*
 * Binds the same two container ids as the all-subjects binding, fl_pre_report_score_trends and
 * fl_pre_report_score_group, to this paper fragment's fields. It throws if either view is absent
 * from the given root.
 */
package com.allalix.exam.rankAnalysis;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.allalix.exam.R;

/**
 * ButterKnife's binding of RankAnalysisPaperFragment (written by hand: the annotation processor does not run in this build).
 */
public class RankAnalysisPaperFragment_ViewBinding implements Unbinder {
  private RankAnalysisPaperFragment target;

  @UiThread
  public RankAnalysisPaperFragment_ViewBinding(final RankAnalysisPaperFragment target, View source) {
    this.target = target;

    target.mScoreTrendsFl = Utils.findRequiredViewAsType(source, R.id.fl_pre_report_score_trends, "field 'mScoreTrendsFl'", FrameLayout.class);
    target.mScoreGroupFl = Utils.findRequiredViewAsType(source, R.id.fl_pre_report_score_group, "field 'mScoreGroupFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankAnalysisPaperFragment target = this.target;
    // A second unbind throws here; on the first call, the fields below are nulled so the fragment
    // no longer holds these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScoreTrendsFl = null;
    target.mScoreGroupFl = null;
  }
}
