/*
 * Fills the six view fields of a SystemMailAdapter.ViewHolder from its item view and clears them
 * on unbind. The lookups run once when the holder is created, and unbind may run only once.
 */
package com.allalix.hfs.credit.mail.system;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class SystemMailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SystemMailAdapter.ViewHolder target;

  @UiThread
  public SystemMailAdapter$ViewHolder_ViewBinding(SystemMailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist in source and to match the given type; otherwise it
    // throws, naming the quoted field.
    target.mMailTimeTv = Utils.findRequiredViewAsType(source, R.id.mailTimeTv, "field 'mMailTimeTv'", TextView.class);
    target.mMailContentTv = Utils.findRequiredViewAsType(source, R.id.mailContentTv, "field 'mMailContentTv'", TextView.class);
    target.mRewardExpiryTv = Utils.findRequiredViewAsType(source, R.id.rewardExpiryTv, "field 'mRewardExpiryTv'", TextView.class);
    target.mReceiveBtn = Utils.findRequiredViewAsType(source, R.id.receiveBtn, "field 'mReceiveBtn'", Button.class);
    target.mRewardTv = Utils.findRequiredViewAsType(source, R.id.rewardTv, "field 'mRewardTv'", TextView.class);
    target.mRewardLayout = Utils.findRequiredViewAsType(source, R.id.rewardLayout, "field 'mRewardLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMailAdapter.ViewHolder target = this.target;
    // target is cleared first, so a repeated unbind throws "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMailTimeTv = null;
    target.mMailContentTv = null;
    target.mRewardExpiryTv = null;
    target.mReceiveBtn = null;
    target.mRewardTv = null;
    target.mRewardLayout = null;
  }
}
