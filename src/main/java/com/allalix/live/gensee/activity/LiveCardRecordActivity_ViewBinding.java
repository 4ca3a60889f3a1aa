/*
 * Binds LiveCardRecordActivity's discount text, balance text and record list, and nulls the three
 * fields on unbind; a second unbind throws.
 */
package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

/**
 * Binds the card record page's face value, balance and record list (ButterKnife's binding of
 * LiveCardRecordActivity's @BindView fields).
 */
public class LiveCardRecordActivity_ViewBinding implements Unbinder {
  private LiveCardRecordActivity target;

  @UiThread
  public LiveCardRecordActivity_ViewBinding(LiveCardRecordActivity target) {
    // The constructor that takes only the activity searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveCardRecordActivity_ViewBinding(LiveCardRecordActivity target, View source) {
    this.target = target;

    // Each id must exist with the given view class, or construction fails with an exception naming
    // the field.
    target.mDiscountTv = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'mDiscountTv'", TextView.class);
    target.mBalanceTv = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mBalanceTv'", TextView.class);
    // Only the list view is bound; its adapter is not set here.
    target.mLiveCardRecordRV = Utils.findRequiredViewAsType(source, R.id.rv_live_card_record, "field 'mLiveCardRecordRV'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy, so the fields can still be cleared after this.target is nulled.
    LiveCardRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiscountTv = null;
    target.mBalanceTv = null;
    target.mLiveCardRecordRV = null;
  }
}
