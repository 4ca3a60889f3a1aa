/*
 * Fills UseReviewActivity's four view fields with views found by id, checking each type, and sets
 * them back to null on unbind.
 */
package com.allalix.hfs.membercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class UseReviewActivity_ViewBinding implements Unbinder {
  private UseReviewActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  @UiThread
  public UseReviewActivity_ViewBinding(UseReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseReviewActivity_ViewBinding(UseReviewActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has the wrong type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title,
            "field 'mTitle'", YxTitleContainer.class);
    target.mBottomTextView = Utils.findRequiredViewAsType(source, R.id.bottom_text_view,
            "field 'mBottomTextView'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs,
            "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager,
            "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseReviewActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBottomTextView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
