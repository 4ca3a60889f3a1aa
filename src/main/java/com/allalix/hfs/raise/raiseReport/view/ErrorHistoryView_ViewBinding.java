/*
 * Copies five views from the source view into the package-private fields of an ErrorHistoryView by
 * resource ID. The lookup helpers fail if a required view is absent or has the wrong type. unbind
 * clears the target first and then nulls each field, so a second call only logs and returns.
 */
package com.allalix.hfs.raise.raiseReport.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.raise.R;

import unnamed.BindingLogger;

public class ErrorHistoryView_ViewBinding implements Unbinder {
  public ErrorHistoryView target;

  @UiThread
  public ErrorHistoryView_ViewBinding(ErrorHistoryView target) {
    // The view itself is also the root searched for its child views.
    this(target, target);
  }

  @UiThread
  public ErrorHistoryView_ViewBinding(ErrorHistoryView target, View source) {
    this.target = target;

    target.mTvUsageCount = Utils.findRequiredViewAsType(source, R.id.error_exercise_count_tv, "field 'mTvUsageCount'", TextView.class);
    target.mTvMarkOkCount = Utils.findRequiredViewAsType(source, R.id.mark_ok_count_tv, "field 'mTvMarkOkCount'", TextView.class);
    target.mTvAddNoteCount = Utils.findRequiredViewAsType(source, R.id.add_note_count_tv, "field 'mTvAddNoteCount'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.error_exercise_count_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.error_exercise_no_data_tv, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorHistoryView target = this.target;
    if (target == null) {
      BindingLogger.log("Bindings already cleared.");
      return;
    }
    // Clearing the target before the fields makes any repeat unbind take the early return above.
    this.target = null;

    target.mTvUsageCount = null;
    target.mTvMarkOkCount = null;
    target.mTvAddNoteCount = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
