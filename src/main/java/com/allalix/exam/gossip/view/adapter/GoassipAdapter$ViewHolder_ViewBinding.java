/*
 * Finds the five child views of one ranking row inside the inflated source view and stores them
 * into a GoassipAdapter.ViewHolder, then clears them again in unbind. Lookups run once per holder,
 * right after the row layout is inflated. A missing id or a view of another class, including the
 * custom ProgressStarView, makes construction fail at once rather than at bind time.
 */
package com.allalix.exam.gossip.view.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.exam.gossip.view.ProgressStarView;

import unnamed.BindingLogger;

public class GoassipAdapter$ViewHolder_ViewBinding implements Unbinder {
  public GoassipAdapter.ViewHolder target;

  @UiThread
  public GoassipAdapter$ViewHolder_ViewBinding(GoassipAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mListNumberTv = Utils.findRequiredViewAsType(source, R.id.listNumberTv, "field 'mListNumberTv'", TextView.class);
    target.mStudentNameTV = Utils.findRequiredViewAsType(source, R.id.studentNameTV, "field 'mStudentNameTV'", TextView.class);
    target.mClassNameTv = Utils.findRequiredViewAsType(source, R.id.classNameTv, "field 'mClassNameTv'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'mRootLayout'", LinearLayout.class);
    // starView must be a ProgressStarView in the row layout, or this typed lookup fails.
    target.starView = Utils.findRequiredViewAsType(source, R.id.progress_start_view, "field 'starView'", ProgressStarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoassipAdapter.ViewHolder target = this.target;
    if (target == null) {
      BindingLogger.log("Bindings already cleared.");
      return;
    }
    // Nulling target first turns a repeated unbind into a logged no-op instead of a second round
    // of field clearing.
    this.target = null;

    target.mListNumberTv = null;
    target.mStudentNameTV = null;
    target.mClassNameTv = null;
    target.mRootLayout = null;
    target.starView = null;
  }
}
