/*
 * Wires a ColumnDetailAdapter.ViewHolder to the views in its row layout and later releases them.
 * The constructor looks up each required child of the given source view by id and stores it in the
 * matching holder field. unbind clears those fields and the stored target, so it must run after
 * construction and takes effect only once.
 */
package com.allalix.hfs.column.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

import unnamed.BindingLogger;

public class ColumnDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as released.
   */
  public ColumnDetailAdapter.ViewHolder target;

  @UiThread
  public ColumnDetailAdapter$ViewHolder_ViewBinding(ColumnDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is of another class, and the quoted text
    // names the field in that failure.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mIvFeedType = Utils.findRequiredViewAsType(source, R.id.iv_feed_type, "field 'mIvFeedType'", ImageView.class);
    target.mIvFeedIcon = Utils.findRequiredViewAsType(source, R.id.iv_feed_icon, "field 'mIvFeedIcon'", ImageView.class);
    target.mRlCover = Utils.findRequiredViewAsType(source, R.id.rl_cover, "field 'mRlCover'", RelativeLayout.class);
    target.mFeedTypeAliasTv = Utils.findRequiredViewAsType(source, R.id.feed_type_alias_tv, "field 'mFeedTypeAliasTv'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColumnDetailAdapter.ViewHolder target = this.target;
    if (target == null) {
      BindingLogger.log("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.mIvCover = null;
    target.mIvFeedType = null;
    target.mIvFeedIcon = null;
    target.mRlCover = null;
    target.mFeedTypeAliasTv = null;
    target.mLinearLayout = null;
    target.mTitle = null;
  }
}
