/*
 * Fills the seven view fields of a plain-message row holder by finding each id under the row view,
 * and empties them again in unbind. The holder's constructor creates this object through
 * ButterKnife.bind. Each lookup throws if its view is absent or has the wrong type, so the row
 * layout must contain all seven ids.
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
import com.allalix.ui.MultiFullTextView;

import unnamed.BindingLogger;

public class SchoolMessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  public SchoolMessageAdapter.MessageViewHolder target;

  @UiThread
  public SchoolMessageAdapter$MessageViewHolder_ViewBinding(SchoolMessageAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'mTimeTv'", TextView.class);
    target.mIvTeacherAvatar = Utils.findRequiredViewAsType(source, R.id.iv_teacher_avatar, "field 'mIvTeacherAvatar'", ImageView.class);
    target.mTvMessageTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_message_teacher_name, "field 'mTvMessageTeacherName'", TextView.class);
    target.mRedIv = Utils.findRequiredViewAsType(source, R.id.redIv, "field 'mRedIv'", ImageView.class);
    target.mAttachmentTv = Utils.findRequiredViewAsType(source, R.id.attachmentTv, "field 'mAttachmentTv'", MultiFullTextView.class);
    target.mFlScontent = Utils.findRequiredViewAsType(source, R.id.fl_scontent, "field 'mFlScontent'", FrameLayout.class);
    // The gap is kept as a plain View, so this lookup checks only that the view exists, not its
    // type.
    target.mViewBottomGap = Utils.findRequiredView(source, R.id.view_bottom_gap, "field 'mViewBottomGap'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolMessageAdapter.MessageViewHolder target = this.target;
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    // Clearing target before the fields makes a repeated unbind take the early-return branch
    // instead of nulling the fields twice.
    this.target = null;

    target.mTimeTv = null;
    target.mIvTeacherAvatar = null;
    target.mTvMessageTeacherName = null;
    target.mRedIv = null;
    target.mAttachmentTv = null;
    target.mFlScontent = null;
    target.mViewBottomGap = null;
  }
}
