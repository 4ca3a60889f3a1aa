/*
 * Attaches the six view fields of a GiftListAdapter.ViewHolder to the views in its row layout, and
 * detaches them again. The constructor looks up each view by resource id under source through
 * ButterKnife's Utils, and unbind nulls the same fields in the same order. Each binding can be
 * unbound only once, because the first call clears target.
 */
package com.allalix.hfs.credit.give.view.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class GiftListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GiftListAdapter.ViewHolder target;

  @UiThread
  public GiftListAdapter$ViewHolder_ViewBinding(GiftListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name goes into the exception ButterKnife raises when the id is absent from
    // source or the view found is not of the requested class.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
    target.mChoiceBtn = Utils.findRequiredViewAsType(source, R.id.choiceBtn, "field 'mChoiceBtn'", Button.class);
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.countTv, "field 'mCountTv'", TextView.class);
    target.mTotalTv = Utils.findRequiredViewAsType(source, R.id.totalTv, "field 'mTotalTv'", TextView.class);
    target.mLeftTv = Utils.findRequiredViewAsType(source, R.id.leftTv, "field 'mLeftTv'", ImageView.class);
    target.mCardPicIv = Utils.findRequiredViewAsType(source, R.id.cardPicIv, "field 'mCardPicIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftListAdapter.ViewHolder target = this.target;
    // Clearing target before the fields means a second unbind call lands here and throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
    target.mChoiceBtn = null;
    target.mCountTv = null;
    target.mTotalTv = null;
    target.mLeftTv = null;
    target.mCardPicIv = null;
  }
}
