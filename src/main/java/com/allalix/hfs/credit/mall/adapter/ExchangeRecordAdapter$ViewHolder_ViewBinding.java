/*
 * Binds an exchange-record row's three text views and its divider to the matching view-holder
 * fields, and nulls them again on unbind. The divider is fetched with findRequiredView as a plain
 * View because its field is typed View, so no class check is needed. Only the first unbind
 * succeeds; a later call throws IllegalStateException.
 */
package com.allalix.hfs.credit.mall.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class ExchangeRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExchangeRecordAdapter.ViewHolder target;

  @UiThread
  public ExchangeRecordAdapter$ViewHolder_ViewBinding(ExchangeRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mGoodNameTv = Utils.findRequiredViewAsType(source, R.id.goodNameTv, "field 'mGoodNameTv'", TextView.class);
    target.mSpendTypeTv = Utils.findRequiredViewAsType(source, R.id.spendTypeTv, "field 'mSpendTypeTv'", TextView.class);
    target.mSpendTimeTv = Utils.findRequiredViewAsType(source, R.id.spendTimeTv, "field 'mSpendTimeTv'", TextView.class);
    // Throws if bottom_line is missing from the row layout, naming the quoted field.
    target.mBottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeRecordAdapter.ViewHolder target = this.target;
    // The first unbind clears target, so any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodNameTv = null;
    target.mSpendTypeTv = null;
    target.mSpendTimeTv = null;
    target.mBottomLine = null;
  }
}
