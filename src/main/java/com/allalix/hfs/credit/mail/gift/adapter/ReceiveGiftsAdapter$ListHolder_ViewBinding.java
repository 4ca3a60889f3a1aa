/*
 * Fills the five view fields of a ReceiveGiftsAdapter list row from its item view, and clears them
 * on unbind. The ids and types must match the item_gift_receive layout and the @BindView fields in
 * ListHolder.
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

public class ReceiveGiftsAdapter$ListHolder_ViewBinding implements Unbinder {
    private ReceiveGiftsAdapter.ListHolder target;

    @UiThread
    public ReceiveGiftsAdapter$ListHolder_ViewBinding(ReceiveGiftsAdapter.ListHolder target, View source) {
        this.target = target;

        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'mTimeTv'", TextView.class);
        target.mGiftNameTv = Utils.findRequiredViewAsType(source, R.id.giftNameTv, "field 'mGiftNameTv'", TextView.class);
        // mReceiveBtn is looked up as a Button, so a different widget type under receiveBtn throws
        // here.
        target.mReceiveBtn = Utils.findRequiredViewAsType(source, R.id.receiveBtn, "field 'mReceiveBtn'", Button.class);
        target.mReceiveStatusIv = Utils.findRequiredViewAsType(source, R.id.receiveStatusIv, "field 'mReceiveStatusIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a repeated unbind throw. After unbind the holder's view
        // fields are null.
        ReceiveGiftsAdapter.ListHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameTv = null;
        target.mTimeTv = null;
        target.mGiftNameTv = null;
        target.mReceiveBtn = null;
        target.mReceiveStatusIv = null;
    }
}
