/*
 * Fills the titleBar, tabs and pager fields of GossipActivity from a view tree, and clears them
 * again on unbind.
 */
package com.allalix.exam.gossip.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar1b;

import unnamed.BindingLogger;

public class GossipActivity_ViewBinding implements Unbinder {
  public GossipActivity target;

  @UiThread
  public GossipActivity_ViewBinding(GossipActivity target) {
    // With no source given, the views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GossipActivity_ViewBinding(GossipActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws when the id is absent or has a different type,
    // and puts the quoted field name in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", YxTitleBar1b.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null, reports it through BindingLogger and returns without
    // touching the fields.
    GossipActivity target = this.target;
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.mTitleBar = null;
    target.mTabs = null;
    target.mPager = null;
  }
}
