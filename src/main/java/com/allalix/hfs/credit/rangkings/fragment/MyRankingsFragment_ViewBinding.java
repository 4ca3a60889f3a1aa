/*
 * Binds MyRankingsFragment's six annotated view fields (tabs, pager, avatar, name, school and
 * points) to views of the inflated layout for ButterKnife, and sets them back to null on unbind.
 */
package com.allalix.hfs.credit.rangkings.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class MyRankingsFragment_ViewBinding implements Unbinder {
  private MyRankingsFragment target;

  @UiThread
  public MyRankingsFragment_ViewBinding(MyRankingsFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'mNameTv'", TextView.class);
    target.mSchoolTv = Utils.findRequiredViewAsType(source, R.id.tv_my_school, "field 'mSchoolTv'", TextView.class);
    target.mGetPointsTv = Utils.findRequiredViewAsType(source, R.id.tv_my_get_points, "field 'mGetPointsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRankingsFragment target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mSchoolTv = null;
    target.mGetPointsTv = null;
  }
}
