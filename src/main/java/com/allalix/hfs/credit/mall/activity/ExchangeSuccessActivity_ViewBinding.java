/*
 * Wires three views of the exchange-success screen into the activity's fields and clears them
 * again: the constructor looks each one up by id in a source view, and unbind sets the same fields
 * to null.
 */
package com.allalix.hfs.credit.mall.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class ExchangeSuccessActivity_ViewBinding implements Unbinder {
    private ExchangeSuccessActivity target;

    @UiThread
    public ExchangeSuccessActivity_ViewBinding(ExchangeSuccessActivity target) {
        // Uses the window's decor view as the lookup root, so the layout must already be set with
        // setContentView before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExchangeSuccessActivity_ViewBinding(ExchangeSuccessActivity target, View source) {
        this.target = target;

        target.mCreditCountTv = Utils.findRequiredViewAsType(source, R.id.creditCountTv, "field 'mCreditCountTv'", TextView.class);
        target.mBackMallListBtn = Utils.findRequiredViewAsType(source, R.id.backMallListBtn, "field 'mBackMallListBtn'", Button.class);
        target.mLookExchangeGoodBtn = Utils.findRequiredViewAsType(source, R.id.lookExchangeGoodBtn, "field 'mLookExchangeGoodBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeSuccessActivity target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCreditCountTv = null;
        target.mBackMallListBtn = null;
        target.mLookExchangeGoodBtn = null;
    }
}
