/*
 * Connects the eight views of a QuestionAnalyzeHolder row to its fields through ButterKnife and
 * clears them again on unbind. The constructor looks up each view by ID inside the source view and
 * casts it where a type is given. ButterKnife's findRequiredView and findRequiredViewAsType throw
 * when a view is missing, so the row layout must contain all eight IDs.
 */
package com.allalix.exam.paperAnalysis.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;

import unnamed.BindingLogger;

public class QuestionAnalyzeAdapter$QuestionAnalyzeHolder_ViewBinding implements Unbinder {
    /**
     * This is the holder whose fields get filled, and unbind sets it to null to mark the binding
     * as released.
     */
    public QuestionAnalyzeAdapter.QuestionAnalyzeHolder target;

    @UiThread
    public QuestionAnalyzeAdapter$QuestionAnalyzeHolder_ViewBinding(
            QuestionAnalyzeAdapter.QuestionAnalyzeHolder target, View source) {
        this.target = target;

        target.mTvQuestionName = Utils.findRequiredViewAsType(source, R.id.tv_question_name, "field 'mTvQuestionName'", TextView.class);
        target.mNoteTagIv = Utils.findRequiredViewAsType(source, R.id.note_tag_iv, "field 'mNoteTagIv'", ImageView.class);
        target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
        target.mIvSubject = Utils.findRequiredViewAsType(source, R.id.iv_subject, "field 'mIvSubject'", ImageView.class);
        // mVBottomLine and videoTag are looked up as plain View, so no type cast is checked for
        // them.
        target.mVBottomLine = Utils.findRequiredView(source, R.id.v_bottom_line, "field 'mVBottomLine'");
        target.ivDiffcult = Utils.findRequiredViewAsType(source, R.id.iv_diffcult, "field 'ivDiffcult'", RatingBar.class);
        target.tvStatistics = Utils.findRequiredViewAsType(source, R.id.tvStatistics, "field 'tvStatistics'", TextView.class);
        target.videoTag = Utils.findRequiredView(source, R.id.video_tag, "field 'videoTag'");
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionAnalyzeAdapter.QuestionAnalyzeHolder target = this.target;
        if (target == null) {
            BindingLogger.fail("Bindings already cleared.");
            return;
        }
        // Clearing this.target first means a second unbind takes the early return above and
        // reports through BindingLogger instead of clearing the fields again.
        this.target = null;

        target.mTvQuestionName = null;
        target.mNoteTagIv = null;
        target.mTvScore = null;
        target.mIvSubject = null;
        target.mVBottomLine = null;
        target.ivDiffcult = null;
        target.tvStatistics = null;
        target.videoTag = null;
    }
}
