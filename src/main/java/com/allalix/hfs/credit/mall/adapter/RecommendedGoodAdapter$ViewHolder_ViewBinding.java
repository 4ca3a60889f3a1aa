/*
 * Binds a recommended-good card's name, exchanged-count text and picture to
 * RecommendedGoodAdapter.ViewHolder, and nulls them on unbind. Each lookup throws with the quoted
 * field description if its view is missing or of another class. A second unbind throws
 * IllegalStateException.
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

public class RecommendedGoodAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendedGoodAdapter.ViewHolder target;

  @UiThread
  public RecommendedGoodAdapter$ViewHolder_ViewBinding(RecommendedGoodAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mGoodNameTv = Utils.findRequiredViewAsType(source, R.id.goodNameTv, "field 'mGoodNameTv'", TextView.class);
    target.mExchangeCountTv = Utils.findRequiredViewAsType(source, R.id.exchangeCountTv, "field 'mExchangeCountTv'", TextView.class);
    target.mGoodPicIv = Utils.findRequiredViewAsType(source, R.id.goodPicIv, "field 'mGoodPicIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendedGoodAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodNameTv = null;
    target.mExchangeCountTv = null;
    target.mGoodPicIv = null;
  }
}
