/*
 * Fills the fragment's annotated view fields from an inflated layout and clears them again. The
 * constructor finds each id inside source and casts the view to the field's type, failing if a
 * required view is absent. unbind nulls the same fields and drops the target, so each binding can
 * be unbound once.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;

import unnamed.BindingLogger;

public class QuestionAnalyzeRlFragment_ViewBinding implements Unbinder {
  public QuestionAnalyzeRlFragment target;

  @UiThread
  public QuestionAnalyzeRlFragment_ViewBinding(QuestionAnalyzeRlFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tvNotVip = Utils.findRequiredViewAsType(source, R.id.tvNotVip, "field 'tvNotVip'", TextView.class);
    target.ivFirstIv = Utils.findRequiredViewAsType(source, R.id.ivFirstIv, "field 'ivFirstIv'", ImageView.class);
    target.rlNotVip = Utils.findRequiredViewAsType(source, R.id.rlNotVip, "field 'rlNotVip'", RelativeLayout.class);
    target.ivParentNotVip = Utils.findRequiredViewAsType(source, R.id.ivParentNotVip, "field 'ivParentNotVip'", ImageView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local lets the guard detect a repeated call. A second unbind finds
    // null, reports "Bindings already cleared." and returns without touching the fields.
    QuestionAnalyzeRlFragment target = this.target;
    if (target == null) {
      BindingLogger.fail("Bindings already cleared.");
      return;
    }
    // Clearing target before the fields means any later call reaches the guard above.
    this.target = null;

    target.mRecyclerView = null;
    target.tvNotVip = null;
    target.ivFirstIv = null;
    target.rlNotVip = null;
    target.ivParentNotVip = null;
    target.nestedScrollView = null;
  }
}
