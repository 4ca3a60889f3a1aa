/*
 * Binds GossipFragment's studentScoreRv field and clears it on unbind. The lookup throws through
 * findRequiredViewAsType if the id is missing, and a repeated unbind only reports through
 * BindingLogger.
 */
package com.allalix.exam.gossip.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;

import unnamed.BindingLogger;

public class GossipFragment_ViewBinding implements Unbinder {
  public GossipFragment target;

  @UiThread
  public GossipFragment_ViewBinding(GossipFragment target, View source) {
    this.target = target;

    target.mStudentScoreRv = Utils.findRequiredViewAsType(source, R.id.studentScoreRv, "field 'mStudentScoreRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GossipFragment target = this.target;
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    // Clearing target first makes any later unbind take the early-return path.
    this.target = null;

    target.mStudentScoreRv = null;
  }
}
