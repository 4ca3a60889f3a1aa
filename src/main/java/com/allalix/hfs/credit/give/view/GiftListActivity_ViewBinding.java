/*
 * Binds GiftListActivity's RecyclerView field to the view with id giftsListRv and clears it again
 * on unbind. One binding instance serves one activity until unbind.
 */
package com.allalix.hfs.credit.give.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class GiftListActivity_ViewBinding implements Unbinder {
    private GiftListActivity target;

    @UiThread
    public GiftListActivity_ViewBinding(GiftListActivity target) {
        // Uses the window's decor view as the root for the lookup, so the layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GiftListActivity_ViewBinding(GiftListActivity target, View source) {
        this.target = target;

        target.mGiftsListRv = Utils.findRequiredViewAsType(source, R.id.giftsListRv, "field 'mGiftsListRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftListActivity target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGiftsListRv = null;
    }
}
