/*
 * Butter Knife binding for MsgRemindActivity. It assigns the title bar, the message list and the
 * empty-state text from the view tree to the activity's fields, and unbind nulls them again. There
 * are no click bindings, so no views need to be kept for later cleanup.
 */
package com.allalix.hfs.noticeCenter.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.YxTitleBar;

public class MsgRemindActivity_ViewBinding implements Unbinder {
    private MsgRemindActivity target;

    @UiThread
    public MsgRemindActivity_ViewBinding(MsgRemindActivity msgRemindActivity) {
        // Binds against the window's decor view, so the whole activity layout is searched.
        this(msgRemindActivity, msgRemindActivity.getWindow().getDecorView());
    }

    @UiThread
    public MsgRemindActivity_ViewBinding(MsgRemindActivity msgRemindActivity, View view) {
        this.target = msgRemindActivity;
        // Each lookup throws if the id is absent or the view has another type. The quoted text
        // names the field in that error.
        msgRemindActivity.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", YxTitleBar.class);
        msgRemindActivity.mRvSystemList = Utils.findRequiredViewAsType(view, R.id.rv_system_list, "field 'mRvSystemList'", RecyclerView.class);
        msgRemindActivity.mEmpty = Utils.findRequiredViewAsType(view, R.id.empty, "field 'mEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgRemindActivity msgRemindActivity = this.target;
        // A null target means unbind already ran, so the call throws instead of clearing twice.
        if (msgRemindActivity != null) {
            this.target = null;
            msgRemindActivity.mTitle = null;
            msgRemindActivity.mRvSystemList = null;
            msgRemindActivity.mEmpty = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
