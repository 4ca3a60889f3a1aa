/*
 * Binds the four view fields of SystemMailActivity to views in its layout and clears them on
 * unbind. The one-argument constructor searches the window's decor view, and the two-argument one
 * searches a given view.
 */
package com.allalix.hfs.credit.mail.system;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.hfs.credit.R;
import com.allalix.ui.YxTitleBar;

public class SystemMailActivity_ViewBinding implements Unbinder {
  private SystemMailActivity activity;

  @UiThread
  public SystemMailActivity_ViewBinding(SystemMailActivity target) {
    // Delegates with the decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemMailActivity_ViewBinding(SystemMailActivity target, View source) {
    this.activity = target;

    // A missing id or a view of a different type throws, with the quoted field text in the
    // message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar.class);
    target.mSystemMailRv = Utils.findRequiredViewAsType(source, R.id.systemMailRv, "field 'mSystemMailRv'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMailActivity target = this.activity;
    // The activity reference is cleared before the fields, so a second unbind throws rather than
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTitle = null;
    target.mSystemMailRv = null;
    target.mEmpty = null;
    target.mRefreshLayout = null;
  }
}
