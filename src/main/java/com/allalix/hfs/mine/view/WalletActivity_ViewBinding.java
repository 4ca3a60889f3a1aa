/*
 * Connects the seven view fields of WalletActivity to views found by id, for ButterKnife. Each
 * lookup is required, so a missing view or one of the wrong type fails at bind time rather than
 * later.
 */
package com.allalix.hfs.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  /**
   * Binds against the activity's window decor view, so setContentView must already have run.
   */
  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    // Fields are assigned in declaration order, and a failed lookup stops binding before the
    // remaining fields are set.
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollableLayout'", ScrollableLayout.class);
    target.mCardViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_card, "field 'mCardViewPager'", ViewPager.class);
    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.live_card_fl, "field 'mCardLayout'", FrameLayout.class);
    target.mVIPCardLl = Utils.findRequiredViewAsType(source, R.id.live_course_card_ll, "field 'mVIPCardLl'", LinearLayout.class);
  }

  /**
   * Clears every bound field and drops the target; a second call finds the target null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    WalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mScrollableLayout = null;
    target.mCardViewPager = null;
    target.mCardLayout = null;
    target.mVIPCardLl = null;
  }
}
