/*
 * Binds a sold-good row's views to GoodAdapter.ViewHolder: the name, a point price pair and a
 * study-coin price pair (origin and promotion), two exchanged-count views, the picture and the
 * purchase-limit label. unbind nulls the same fields in the same order. It works once; a later
 * call throws IllegalStateException.
 */
package com.allalix.hfs.credit.mall.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class GoodAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoodAdapter.ViewHolder target;

  @UiThread
  public GoodAdapter$ViewHolder_ViewBinding(GoodAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with the quoted description if the id is absent or of another class, and
    // fields bound earlier in this constructor stay set.
    target.mGoodNameTv = Utils.findRequiredViewAsType(source, R.id.goodNameTv, "field 'mGoodNameTv'", TextView.class);
    target.mGoodOriginPriceTv = Utils.findRequiredViewAsType(source, R.id.goodOriginPriceTv, "field 'mGoodOriginPriceTv'", TextView.class);
    target.mGoodXuebiOriginPriceTv = Utils.findRequiredViewAsType(source, R.id.goodXuebiOriginPriceTv, "field 'mGoodXuebiOriginPriceTv'", TextView.class);
    target.mGoodPromotionPriceTv = Utils.findRequiredViewAsType(source, R.id.goodPromotionPriceTv, "field 'mGoodPromotionPriceTv'", TextView.class);
    target.mGoodXuebiPromotionPriceTv = Utils.findRequiredViewAsType(source, R.id.goodXuebiPromotionPriceTv, "field 'mGoodXuebiPromotionPriceTv'", TextView.class);
    // Two count views are bound. GoodAdapter writes the count text only to exchangeCountTwoTv and
    // changes only the visibility of exchangeCountTv.
    target.mExchangeCountTwoTv = Utils.findRequiredViewAsType(source, R.id.exchangeCountTwoTv, "field 'mExchangeCountTwoTv'", TextView.class);
    target.mExchangeCountTv = Utils.findRequiredViewAsType(source, R.id.exchangeCountTv, "field 'mExchangeCountTv'", TextView.class);
    target.mGoodPicIv = Utils.findRequiredViewAsType(source, R.id.goodPicIv, "field 'mGoodPicIv'", ImageView.class);
    target.mLimitBugCountTv = Utils.findRequiredViewAsType(source, R.id.limitBugCountTv, "field 'mLimitBugCountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodAdapter.ViewHolder target = this.target;
    // target is null only after a previous unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodNameTv = null;
    target.mGoodOriginPriceTv = null;
    target.mGoodXuebiOriginPriceTv = null;
    target.mGoodPromotionPriceTv = null;
    target.mGoodXuebiPromotionPriceTv = null;
    target.mExchangeCountTwoTv = null;
    target.mExchangeCountTv = null;
    target.mGoodPicIv = null;
    target.mLimitBugCountTv = null;
  }
}
