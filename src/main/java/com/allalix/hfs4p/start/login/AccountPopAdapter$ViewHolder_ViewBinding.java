/*
 * Butterknife-style binding for one account popup row: the constructor finds the row's text, clear
 * icon and divider inside the item view and stores them in the holder's fields. unbind releases
 * those fields again.
 */
package com.allalix.hfs4p.start.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs4p.R;

public class AccountPopAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountPopAdapter.ViewHolder target;

  @UiThread
  public AccountPopAdapter$ViewHolder_ViewBinding(AccountPopAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvPopAccount = Utils.findRequiredViewAsType(source, R.id.tv_pop_account, "field 'mTvPopAccount'", TextView.class);
    target.mIvPopAccountClear = Utils.findRequiredViewAsType(source, R.id.iv_pop_account_clear, "field 'mIvPopAccountClear'", ImageView.class);
    target.mVBottomLine = Utils.findRequiredView(source, R.id.v_bottom_line, "field 'mVBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountPopAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPopAccount = null;
    target.mIvPopAccountClear = null;
    target.mVBottomLine = null;
  }
}
