/*
 * Looks up each view of an online-exam list row by its resource id, casts it and stores it in the
 * matching field of the row's holder, and clears those fields again on unbind. The constructor
 * fills every field at once. The target reference is what lets unbind run only once. A second call
 * finds it null, logs and leaves the holder alone.
 */
package com.allalix.exam.line.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.button.YxButton;
import com.allalix.exam.R;

import unnamed.BindingLogger;

public class OnLineExamAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null afterwards marks the binding as already cleared.
     */
    public OnLineExamAdapter.ViewHolder target;

    @UiThread
    public OnLineExamAdapter$ViewHolder_ViewBinding(OnLineExamAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if source has no view with that id or the view is not of the
        // requested class, and names the quoted field in the message.
        target.tvNameSubject = Utils.findRequiredViewAsType(source, R.id.tv_name_subject, "field 'tvNameSubject'", TextView.class);
        target.tvNameExam = Utils.findRequiredViewAsType(source, R.id.tv_name_exam, "field 'tvNameExam'", TextView.class);
        target.btnBegin = Utils.findRequiredViewAsType(source, R.id.btn_begin, "field 'btnBegin'", YxButton.class);
        target.btnPrepare = Utils.findRequiredViewAsType(source, R.id.btn_prepare, "field 'btnPrepare'", YxButton.class);
        target.tvContainer = Utils.findRequiredViewAsType(source, R.id.tv_container, "field 'tvContainer'", TextView.class);
        target.llTitleOnlineExam = Utils.findRequiredViewAsType(source, R.id.ll_title_online_exam, "field 'llTitleOnlineExam'", LinearLayout.class);
        target.tvTimeSubject = Utils.findRequiredViewAsType(source, R.id.tv_time_subject, "field 'tvTimeSubject'", TextView.class);
        target.ivIconType = Utils.findRequiredViewAsType(source, R.id.iv_icon_type, "field 'ivIconType'", ImageView.class);
        target.mLlTopView = Utils.findRequiredViewAsType(source, R.id.ll_top_view, "field 'mLlTopView'", TextView.class);
        target.mLlBottomView = Utils.findRequiredViewAsType(source, R.id.ll_bottom_view, "field 'mLlBottomView'", TextView.class);
        target.mIvIconYtj = Utils.findRequiredViewAsType(source, R.id.iv_icon_ytj, "field 'mIvIconYtj'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnLineExamAdapter.ViewHolder target = this.target;
        // A repeated unbind ends here with only a log entry.
        if (target == null) {
            BindingLogger.log("Bindings already cleared.");
            return;
        }
        // Cleared before the fields are nulled, so any later call takes the early return above.
        this.target = null;

        target.tvNameSubject = null;
        target.tvNameExam = null;
        target.btnBegin = null;
        target.btnPrepare = null;
        target.tvContainer = null;
        target.llTitleOnlineExam = null;
        target.tvTimeSubject = null;
        target.ivIconType = null;
        target.mLlTopView = null;
        target.mLlBottomView = null;
        target.mIvIconYtj = null;
    }
}
