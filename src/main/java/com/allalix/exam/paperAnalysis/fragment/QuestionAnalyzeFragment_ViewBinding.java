/*
 * Connects QuestionAnalyzeFragment's view fields to views found by id in the inflated layout, and
 * clears them again on unbind. The constructor fills every field at once. unbind nulls the same
 * fields and drops the target, so a second unbind only reports that the bindings are already
 * cleared.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.ui.MarqueeTextView;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.yxdnaui.TabLayout;

import unnamed.BindingLogger;

public class QuestionAnalyzeFragment_ViewBinding implements Unbinder {
    public QuestionAnalyzeFragment target;

    @UiThread
    public QuestionAnalyzeFragment_ViewBinding(QuestionAnalyzeFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type; the quoted field
        // name goes into that error message.
        target.mMqrqueTv = Utils.findRequiredViewAsType(source, R.id.mqrque_tv, "field 'mMqrqueTv'", MarqueeTextView.class);
        target.mCloseIv = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'mCloseIv'", ImageView.class);
        target.mTransferTipLl = Utils.findRequiredViewAsType(source, R.id.transfer_tip_ll, "field 'mTransferTipLl'", LinearLayout.class);
        target.tvNotVip = Utils.findRequiredViewAsType(source, R.id.tvNotVip, "field 'tvNotVip'", TextView.class);
        target.memberTv = Utils.findRequiredViewAsType(source, R.id.memberTv, "field 'memberTv'", TextView.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", ScrollableLayout.class);
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
        target.ivWrongBook = Utils.findRequiredViewAsType(source, R.id.ivWrongBook, "field 'ivWrongBook'", ImageView.class);
        // llExamEvaluation is declared as a plain View, so it is found without a type check.
        target.llExamEvaluation = Utils.findRequiredView(source, R.id.ll_exam_evaluation, "field 'llExamEvaluation'");
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionAnalyzeFragment target = this.target;
        // Catches a repeated unbind, which logs through BindingLogger and returns without touching
        // the fields.
        if (target == null) {
            BindingLogger.fail("Bindings already cleared.");
            return;
        }
        // The target is cleared before the fields so the guard above catches any later call.
        this.target = null;

        target.mMqrqueTv = null;
        target.mCloseIv = null;
        target.mTransferTipLl = null;
        target.tvNotVip = null;
        target.memberTv = null;
        target.mTabs = null;
        target.mLlHead = null;
        target.mScroll = null;
        target.mFlContent = null;
        target.ivWrongBook = null;
        target.llExamEvaluation = null;
    }
}
