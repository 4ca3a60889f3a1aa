/*
 * Binds the twelve views of the good-detail layout to the matching fields of GoodDetailActivity
 * and clears them again. The constructor looks each view up by id and fails if one is missing or
 * has another type. unbind sets each of those fields to null, so the activity holds no views
 * afterwards.
 */
package com.allalix.hfs.credit.mall.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.scanner.CirclePageIndicator;

public class GoodDetailActivity_ViewBinding implements Unbinder {
    private GoodDetailActivity target;

    @UiThread
    public GoodDetailActivity_ViewBinding(GoodDetailActivity target) {
        // The decor view is the lookup root, so setContentView must run first, as
        // GoodDetailActivity.onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GoodDetailActivity_ViewBinding(GoodDetailActivity target, View source) {
        this.target = target;

        // The banner frame bound here is resized to a square in onCreate right after binding.
        target.mBannerFl = Utils.findRequiredViewAsType(source, R.id.bannerFL, "field 'mBannerFl'", FrameLayout.class);
        target.mGoodNameTv = Utils.findRequiredViewAsType(source, R.id.goodNameTv, "field 'mGoodNameTv'", TextView.class);
        target.mGoodDescriptionTv = Utils.findRequiredViewAsType(source, R.id.goodDescriptionTv, "field 'mGoodDescriptionTv'", TextView.class);
        target.mStoreCountTv = Utils.findRequiredViewAsType(source, R.id.storeCountTv, "field 'mStoreCountTv'", TextView.class);
        // This is the button that showSubmitDisabled greys out and that the submit click handler
        // is attached to.
        target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'mSubmitBtn'", Button.class);
        target.mGoodOriginPriceTv = Utils.findRequiredViewAsType(source, R.id.goodOriginPriceTv, "field 'mGoodOriginPriceTv'", TextView.class);
        target.mGoodXuebiOriginPriceTv = Utils.findRequiredViewAsType(source, R.id.goodXuebiOriginPriceTv, "field 'mGoodXuebiOriginPriceTv'", TextView.class);
        target.mGoodPromotionPriceTv = Utils.findRequiredViewAsType(source, R.id.goodPromotionPriceTv, "field 'mGoodPromotionPriceTv'", TextView.class);
        target.mGoodXuebiPromotionPriceTv = Utils.findRequiredViewAsType(source, R.id.goodXuebiPromotionPriceTv, "field 'mGoodXuebiPromotionPriceTv'", TextView.class);
        target.mLimitBuyCountTv = Utils.findRequiredViewAsType(source, R.id.limitBuyCountTv, "field 'mLimitBuyCountTv'", TextView.class);
        // The pager and indicator are required here, even though showGoodDetail only sets them up
        // when pictures exist.
        target.mAdViewPager = Utils.findRequiredViewAsType(source, R.id.ad_auto_scroll_pager, "field 'mAdViewPager'", AutoScrollViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodDetailActivity target = this.target;
        // Unbinding twice throws, because the first unbind already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBannerFl = null;
        target.mGoodNameTv = null;
        target.mGoodDescriptionTv = null;
        target.mStoreCountTv = null;
        target.mSubmitBtn = null;
        target.mGoodOriginPriceTv = null;
        target.mGoodXuebiOriginPriceTv = null;
        target.mGoodPromotionPriceTv = null;
        target.mGoodXuebiPromotionPriceTv = null;
        target.mLimitBuyCountTv = null;
        target.mAdViewPager = null;
        target.mIndicator = null;
    }
}
