/*
 * Fills the seven view fields of a score-comment row holder from the row view and nulls them in
 * unbind. It mirrors the plain-message binding, except that an exam-time YxTextView replaces the
 * attachment text, so the score row layout must hold that id instead. ButterKnife.bind in the
 * holder's constructor creates this object, and every lookup throws when its id is missing or its
 * view has another type.
 */
package com.allalix.exam.schoolNotice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.ui.YxTextView;

import unnamed.BindingLogger;

public class SchoolMessageAdapter$ScoreCommentViewHolder_ViewBinding implements Unbinder {
  public SchoolMessageAdapter.ScoreCommentViewHolder target;

  @UiThread
  public SchoolMessageAdapter$ScoreCommentViewHolder_ViewBinding(
      SchoolMessageAdapter.ScoreCommentViewHolder target, View source) {
    this.target = target;

    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'mTimeTv'", TextView.class);
    target.mIvTeacherAvatar = Utils.findRequiredViewAsType(source, R.id.iv_teacher_avatar, "field 'mIvTeacherAvatar'", ImageView.class);
    target.mTvMessageTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_message_teacher_name, "field 'mTvMessageTeacherName'", TextView.class);
    target.mRedIv = Utils.findRequiredViewAsType(source, R.id.redIv, "field 'mRedIv'", ImageView.class);
    target.mFlScontent = Utils.findRequiredViewAsType(source, R.id.fl_scontent, "field 'mFlScontent'", FrameLayout.class);
    target.mExamTimeTv = Utils.findRequiredViewAsType(source, R.id.examTimeTv, "field 'mExamTimeTv'", YxTextView.class);
    // Looked up without a type check because the holder field is a plain View.
    target.mViewBottomGap = Utils.findRequiredView(source, R.id.view_bottom_gap, "field 'mViewBottomGap'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolMessageAdapter.ScoreCommentViewHolder target = this.target;
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    // Nulling target before the fields means a second unbind reports and returns early.
    this.target = null;

    target.mTimeTv = null;
    target.mIvTeacherAvatar = null;
    target.mTvMessageTeacherName = null;
    target.mRedIv = null;
    target.mFlScontent = null;
    target.mExamTimeTv = null;
    target.mViewBottomGap = null;
  }
}
