/*
 * Binds the order-list activity's tab layout and view pager fields to their views, and clears them
 * again. The one-argument constructor searches the activity's decor view, and
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind can run only
 * once: a second call throws IllegalStateException because target is already null.
 */
package com.allalix.hfs.recharge;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.tablayout.TabLayout;

public class MyPayOrderListActivity_ViewBinding implements Unbinder {
  private MyPayOrderListActivity target;

  @UiThread
  public MyPayOrderListActivity_ViewBinding(MyPayOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPayOrderListActivity_ViewBinding(MyPayOrderListActivity target, View source) {
    this.target = target;

    target.mOrderTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mOrderTabs'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPayOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderTabs = null;
    target.mPager = null;
  }
}
