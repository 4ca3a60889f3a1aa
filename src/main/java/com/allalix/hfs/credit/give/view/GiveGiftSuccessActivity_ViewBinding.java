/*
 * Binds the views of GiveGiftSuccessActivity into its package-visible fields by resource id, and
 * clears them again. The one-argument constructor searches the activity window's decor view, so
 * the layout must already be set when it runs; the activity calls setContentView before
 * ButterKnife.bind. All seven bound fields are set in the constructor and set back to null in
 * unbind.
 */
package com.allalix.hfs.credit.give.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class GiveGiftSuccessActivity_ViewBinding implements Unbinder {
    private GiveGiftSuccessActivity target;

    @UiThread
    public GiveGiftSuccessActivity_ViewBinding(GiveGiftSuccessActivity target) {
        // The decor view is the root of the whole window, so every id set by setContentView can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GiveGiftSuccessActivity_ViewBinding(GiveGiftSuccessActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if no view has this id or the view is not of the given
        // class, and the quoted field name is used in that error.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
        target.mSenderTv = Utils.findRequiredViewAsType(source, R.id.senderTv, "field 'mSenderTv'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        target.mReceiverTv = Utils.findRequiredViewAsType(source, R.id.receiverTv, "field 'mReceiverTv'", TextView.class);
        target.mDesTv = Utils.findRequiredViewAsType(source, R.id.desTv, "field 'mDesTv'", TextView.class);
        target.mGetBtn = Utils.findRequiredViewAsType(source, R.id.getBtn, "field 'mGetBtn'", Button.class);
        target.mResultTv = Utils.findRequiredViewAsType(source, R.id.resultTv, "field 'mResultTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiveGiftSuccessActivity target = this.target;
        // unbind works only once: target is cleared next, so a second call fails here instead of
        // silently nulling again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references stops the activity's fields from pointing at views after
        // unbinding.
        target.mTitle = null;
        target.mSenderTv = null;
        target.mContent = null;
        target.mReceiverTv = null;
        target.mDesTv = null;
        target.mGetBtn = null;
        target.mResultTv = null;
    }
}
