/*
 * Fills the six view fields of a WishGiftsAdapter.ViewHolder from its inflated item view and
 * clears them again on unbind. The constructor does all lookups once per holder, and unbind drops
 * the holder reference along with its view references, so it can run only once per binding.
 */
package com.allalix.hfs.credit.mail.gift.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class WishGiftsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WishGiftsAdapter.ViewHolder target;

  @UiThread
  public WishGiftsAdapter$ViewHolder_ViewBinding(WishGiftsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the id inside source and casts it to the given class; the quoted field
    // text is what appears in the exception message if the view is absent from the layout.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'mTimeTv'", TextView.class);
    target.mWishContentTv = Utils.findRequiredViewAsType(source, R.id.wishContentTv, "field 'mWishContentTv'", TextView.class);
    target.mGiveBtn = Utils.findRequiredViewAsType(source, R.id.giveBtn, "field 'mGiveBtn'", Button.class);
    target.mIgnoreBtn = Utils.findRequiredViewAsType(source, R.id.ignoreBtn, "field 'mIgnoreBtn'", Button.class);
    target.mGiveStatusIv = Utils.findRequiredViewAsType(source, R.id.giveStatusIv, "field 'mGiveStatusIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WishGiftsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
    target.mTimeTv = null;
    target.mWishContentTv = null;
    target.mGiveBtn = null;
    target.mIgnoreBtn = null;
    target.mGiveStatusIv = null;
  }
}
