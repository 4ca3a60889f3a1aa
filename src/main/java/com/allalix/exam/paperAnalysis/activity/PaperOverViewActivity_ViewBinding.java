/*
 * Fills the activity's tab bar and title bar fields from a view tree and nulls them again on
 * unbind. The one-argument constructor uses the window's decor view as that tree. A second unbind
 * logs a message instead of clearing anything.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar1b;

import unnamed.BindingLogger;

public class PaperOverViewActivity_ViewBinding implements Unbinder {
  public PaperOverViewActivity target;

  @UiThread
  public PaperOverViewActivity_ViewBinding(PaperOverViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaperOverViewActivity_ViewBinding(PaperOverViewActivity target, View source) {
    this.target = target;

    // Butter Knife's required lookup throws if the id is missing or the view has another type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.yxTitle = Utils.findRequiredViewAsType(source, R.id.yxTitle, "field 'yxTitle'", YxTitleBar1b.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaperOverViewActivity target = this.target;
    if (target != null) {
      // Cleared first so that a repeated unbind takes the logging path below.
      this.target = null;

      target.tabs = null;
      target.yxTitle = null;
      return;
    }
    BindingLogger.log("Bindings already cleared.");
  }
}
