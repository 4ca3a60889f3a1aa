/*
 * Copies five views from the source view into the package-private fields of a PracticeHistoryView
 * by resource ID. The empty and indicator views are fetched as plain Views, while the others are
 * checked against their expected types. The lookup helpers fail if a required view is absent.
 * unbind clears the target before nulling the fields, so a second call only logs and returns.
 */
package com.allalix.hfs.raise.raiseReport.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.raise.R;

import unnamed.BindingLogger;

public class PracticeHistoryView_ViewBinding implements Unbinder {
  public PracticeHistoryView target;

  @UiThread
  public PracticeHistoryView_ViewBinding(PracticeHistoryView target) {
    // The view itself is also the root searched for its child views.
    this(target, target);
  }

  @UiThread
  public PracticeHistoryView_ViewBinding(PracticeHistoryView target, View source) {
    this.target = target;

    // findRequiredView checks only that the view exists, with no type cast, matching the
    // View-typed fields.
    target.mEmptyView = Utils.findRequiredView(source, R.id.intelligent_exercise_no_data_tv, "field 'mEmptyView'");
    target.mIndicatorView = Utils.findRequiredView(source, R.id.intelligent_indicator_ll, "field 'mIndicatorView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.intelligent_exercise_count_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTotalCount = Utils.findRequiredViewAsType(source, R.id.intelligent_exercise_total_count_tv, "field 'mTvTotalCount'", TextView.class);
    target.mDifficultCountLayout = Utils.findRequiredViewAsType(source, R.id.intelligent_exercise_difficulty_count_container_ll, "field 'mDifficultCountLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeHistoryView target = this.target;
    if (target == null) {
      BindingLogger.log("Bindings already cleared.");
      return;
    }
    // Clearing the target first makes any repeat unbind take the early return above.
    this.target = null;

    target.mEmptyView = null;
    target.mIndicatorView = null;
    target.mRecyclerView = null;
    target.mTvTotalCount = null;
    target.mDifficultCountLayout = null;
  }
}
