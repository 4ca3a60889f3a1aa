/*
 * Looks up eleven child views of the given root by resource id and stores them in
 * TreasureFragment's fields, then clears those fields again on unbind. The constructor needs the
 * layout to be inflated already, since every lookup is required. Unbind drops the link to the
 * fragment so the views can be released, and it can be called only once per binding.
 */
package com.allalix.hfs.credit.mall.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.MarqueeTextView;

public class TreasureFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; a null here means the binding has already been released.
   */
  private TreasureFragment target;

  @UiThread
  public TreasureFragment_ViewBinding(TreasureFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the id is absent from source or
    // the view is not of the given class, so a layout mismatch fails at bind time rather than as a
    // later null.
    target.mBroadCastTv = Utils.findRequiredViewAsType(source, R.id.broadcastTv, "field 'mBroadCastTv'", MarqueeTextView.class);
    target.mLuckyDrawContainerTL = Utils.findRequiredViewAsType(source, R.id.luckyDrawContainerTL, "field 'mLuckyDrawContainerTL'", TableLayout.class);
    target.mLuckyDrawStartBtn = Utils.findRequiredViewAsType(source, R.id.luckyDrawStartBtn, "field 'mLuckyDrawStartBtn'", FrameLayout.class);
    target.mLuckyDrawPriceTv = Utils.findRequiredViewAsType(source, R.id.luckyDrawPriceTv, "field 'mLuckyDrawPriceTv'", TextView.class);
    target.mDrawRuleTv = Utils.findRequiredViewAsType(source, R.id.drawRuleTv, "field 'mDrawRuleTv'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollView'", ScrollView.class);
    target.mBroadcalseLl = Utils.findRequiredViewAsType(source, R.id.broadcastLL, "field 'mBroadcalseLl'", LinearLayout.class);
    target.mDrawRuleContainer = Utils.findRequiredViewAsType(source, R.id.drawRuleContainer, "field 'mDrawRuleContainer'", LinearLayout.class);
    target.mLuckyDrawView = Utils.findRequiredViewAsType(source, R.id.luckyDrawView, "field 'mLuckyDrawView'", LinearLayout.class);
    target.mBgDrawContainer = Utils.findRequiredViewAsType(source, R.id.bgDrawContainer, "field 'mBgDrawContainer'", FrameLayout.class);
    // Kept as a plain View, so no type check or cast is made for this one.
    target.mViewCover = Utils.findRequiredView(source, R.id.viewCover, "field 'mViewCover'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TreasureFragment target = this.target;
    // A second call finds target already null here and throws, because the next line cleared it on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBroadCastTv = null;
    target.mLuckyDrawContainerTL = null;
    target.mLuckyDrawStartBtn = null;
    target.mLuckyDrawPriceTv = null;
    target.mDrawRuleTv = null;
    target.mScrollView = null;
    target.mBroadcalseLl = null;
    target.mDrawRuleContainer = null;
    target.mLuckyDrawView = null;
    target.mBgDrawContainer = null;
    target.mViewCover = null;
  }
}
