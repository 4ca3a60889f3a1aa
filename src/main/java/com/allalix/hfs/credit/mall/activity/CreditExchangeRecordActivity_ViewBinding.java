/*
 * Binds the single RecyclerView of CreditExchangeRecordActivity into its mRecordListRv field and
 * clears it again in unbind.
 */
package com.allalix.hfs.credit.mall.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class CreditExchangeRecordActivity_ViewBinding implements Unbinder {
    private CreditExchangeRecordActivity target;

    @UiThread
    public CreditExchangeRecordActivity_ViewBinding(CreditExchangeRecordActivity target) {
        // Searches the window's decor view, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreditExchangeRecordActivity_ViewBinding(CreditExchangeRecordActivity target, View source) {
        this.target = target;
        target.mRecordListRv = Utils.findRequiredViewAsType(source, R.id.recordListRv, "field 'mRecordListRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreditExchangeRecordActivity target = this.target;
        // A second unbind throws here because the first already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecordListRv = null;
    }
}
