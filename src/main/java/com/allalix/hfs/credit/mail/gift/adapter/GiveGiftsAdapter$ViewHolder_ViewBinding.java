/*
 * Fills the six view fields of a GiveGiftsAdapter row holder from the row's inflated view, and
 * nulls them again on unbind. The ids and types here must match both the row layout and the
 * @BindView annotations in the holder.
 */
package com.allalix.hfs.credit.mail.gift.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class GiveGiftsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GiveGiftsAdapter.ViewHolder target;

    @UiThread
    public GiveGiftsAdapter$ViewHolder_ViewBinding(GiveGiftsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'mTimeTv'", TextView.class);
        target.mGiftNameTv = Utils.findRequiredViewAsType(source, R.id.giftNameTv, "field 'mGiftNameTv'", TextView.class);
        target.mUnReceiveIv = Utils.findRequiredViewAsType(source, R.id.unReceiveIv, "field 'mUnReceiveIv'", ImageView.class);
        target.mReceiveStatusTv = Utils.findRequiredViewAsType(source, R.id.receiveStatusTv, "field 'mReceiveStatusTv'", TextView.class);
        target.mReceiveStatusIv = Utils.findRequiredViewAsType(source, R.id.receiveStatusIv, "field 'mReceiveStatusIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and clearing the field before nulling the views makes any
        // later unbind call fail with IllegalStateException instead of running again.
        GiveGiftsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameTv = null;
        target.mTimeTv = null;
        target.mGiftNameTv = null;
        target.mUnReceiveIv = null;
        target.mReceiveStatusTv = null;
        target.mReceiveStatusIv = null;
    }
}
