/*
 * Binds twelve views of CreditMallActivity's layout into the activity's fields and clears them in
 * unbind. It attaches no listeners, so it keeps no view references of its own; the activity sets
 * its click and page listeners itself in onCreate after binding. Each lookup is required, so a
 * layout that lacks one of these ids, or holds a view of another type, fails at bind time with the
 * quoted field name in the message.
 */
package com.allalix.hfs.credit.mall.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class CreditMallActivity_ViewBinding implements Unbinder {
    private CreditMallActivity target;

    @UiThread
    public CreditMallActivity_ViewBinding(CreditMallActivity target) {
        // Uses the decor view as the search root, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreditMallActivity_ViewBinding(CreditMallActivity target, View source) {
        this.target = target;
        target.mCreditCountTv = Utils.findRequiredViewAsType(source, R.id.creditCountTv, "field 'mCreditCountTv'", TextView.class);
        target.mEarnCreditTv = Utils.findRequiredViewAsType(source, R.id.earnCreditTv, "field 'mEarnCreditTv'", TextView.class);
        target.mXuebiCountTv = Utils.findRequiredViewAsType(source, R.id.xuebiCountTv, "field 'mXuebiCountTv'", TextView.class);
        target.mEarnXuebiTv = Utils.findRequiredViewAsType(source, R.id.earnXuebiTv, "field 'mEarnXuebiTv'", TextView.class);
        // Must be an AutoScrollViewPager rather than a plain ViewPager, since showBanner calls its
        // auto-scroll setters.
        target.mAdViewPager = Utils.findRequiredViewAsType(source, R.id.ad_auto_scroll_pager, "field 'mAdViewPager'", AutoScrollViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.subject_tabs, "field 'mTabs'", TabLayout.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
        target.mBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mBar'", YxTitleContainer.class);
        target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mScrollableLayout'", ScrollableLayout.class);
        target.mBannerFl = Utils.findRequiredViewAsType(source, R.id.bannerFL, "field 'mBannerFl'", FrameLayout.class);
        target.mZlTipIv = Utils.findRequiredViewAsType(source, R.id.zlTipIv, "field 'mZlTipIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreditMallActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw at the guard; nulling the fields
        // afterwards drops the activity's references to all twelve views.
        this.target = null;
        target.mCreditCountTv = null;
        target.mEarnCreditTv = null;
        target.mXuebiCountTv = null;
        target.mEarnXuebiTv = null;
        target.mAdViewPager = null;
        target.mIndicator = null;
        target.mTabs = null;
        target.mPager = null;
        target.mBar = null;
        target.mScrollableLayout = null;
        target.mBannerFl = null;
        target.mZlTipIv = null;
    }
}
