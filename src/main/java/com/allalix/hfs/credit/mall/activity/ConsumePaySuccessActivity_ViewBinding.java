/*
 * Binds the success screen's title bar and detail button to their fields by view id, and clears
 * both fields on unbind. The one-argument constructor searches the activity's decor view.
 * findRequiredViewAsType receives each field's description for its error message when a view is
 * missing or of another type.
 */
package com.allalix.hfs.credit.mall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxTitleBar;

public class ConsumePaySuccessActivity_ViewBinding implements Unbinder {
  private ConsumePaySuccessActivity target;

  @UiThread
  public ConsumePaySuccessActivity_ViewBinding(ConsumePaySuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumePaySuccessActivity_ViewBinding(ConsumePaySuccessActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar.class);
    target.mDetailTv = Utils.findRequiredViewAsType(source, R.id.detail_tv, "field 'mDetailTv'", YxButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumePaySuccessActivity target = this.target;
    // A second unbind fails fast, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDetailTv = null;
  }
}
