/*
 * Binds CollectiveFragment's four annotated view fields to views of the inflated layout for
 * ButterKnife, and clears them on unbind.
 */
package com.allalix.hfs.credit.rangkings.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class CollectiveFragment_ViewBinding implements Unbinder {
  private CollectiveFragment target;

  @UiThread
  public CollectiveFragment_ViewBinding(CollectiveFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mCollectiveNameTv = Utils.findRequiredViewAsType(source, R.id.tv_collective_name, "field 'mCollectiveNameTv'", TextView.class);
    target.mCollectivePointsTv = Utils.findRequiredViewAsType(source, R.id.tv_collective_points, "field 'mCollectivePointsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectiveFragment target = this.target;
    // Clearing target first makes a second unbind fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mCollectiveNameTv = null;
    target.mCollectivePointsTv = null;
  }
}
