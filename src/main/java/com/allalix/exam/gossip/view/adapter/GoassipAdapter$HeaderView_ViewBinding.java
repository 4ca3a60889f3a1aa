/*
 * Finds the header row's child views inside the inflated source view, stores them in the fields of
 * a GoassipAdapter.HeaderView, and later clears them through unbind. The constructor runs on the
 * UI thread after inflation. Each typed lookup fails when its id is absent or the view has another
 * class, so the layout must hold all eight ids. Unbind nulls this.target before anything else, so
 * a second call only logs and returns.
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

import unnamed.BindingLogger;

public class GoassipAdapter$HeaderView_ViewBinding implements Unbinder {
  public GoassipAdapter.HeaderView target;

  @UiThread
  public GoassipAdapter$HeaderView_ViewBinding(GoassipAdapter.HeaderView target, View source) {
    this.target = target;

    // The quoted field name is only used in the failure message when the view is missing or has
    // the wrong type.
    target.mTopTipLayout = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mTopTipLayout'", LinearLayout.class);
    target.mExamDes = Utils.findRequiredViewAsType(source, R.id.examDes, "field 'mExamDes'", TextView.class);
    target.mClassMaxScore = Utils.findRequiredViewAsType(source, R.id.classMaxScore, "field 'mClassMaxScore'", TextView.class);
    target.mGradeMaxScore = Utils.findRequiredViewAsType(source, R.id.gradeMaxScore, "field 'mGradeMaxScore'", TextView.class);
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'mNoDataView'", TextView.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", LinearLayout.class);
    // ivHelp is declared as a plain View, so the untyped lookup is enough and no class check is
    // made.
    target.ivHelp = Utils.findRequiredView(source, R.id.iv_help, "field 'ivHelp'");
    target.tvProgressTip = Utils.findRequiredViewAsType(source, R.id.tv_progress_tip, "field 'tvProgressTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoassipAdapter.HeaderView target = this.target;
    if (target == null) {
      BindingLogger.log("Bindings already cleared.");
      return;
    }
    // Clearing target before the fields is what makes unbind safe to repeat: a later call stops at
    // the null check above.
    this.target = null;

    target.mTopTipLayout = null;
    target.mExamDes = null;
    target.mClassMaxScore = null;
    target.mGradeMaxScore = null;
    target.mNoDataView = null;
    target.mHeaderView = null;
    target.ivHelp = null;
    target.tvProgressTip = null;
  }
}
