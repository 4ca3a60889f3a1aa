/*
 * Looks up the four header views of a HeadViewHolder in an inflated item view and stores them on
 * the holder; unbind() clears them again.
 */
package com.allalix.exam.schoolNotice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.ui.YxTextView;

import unnamed.BindingLogger;

/**
 * Holds the holder only between construction and the first unbind() call.
 */
public class NoticeSchoolMessageDetailActivity$HeadViewHolder_ViewBinding implements Unbinder {
  public NoticeSchoolMessageDetailActivity.HeadViewHolder target;

  @UiThread
  public NoticeSchoolMessageDetailActivity$HeadViewHolder_ViewBinding(NoticeSchoolMessageDetailActivity.HeadViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type; the quoted
    // field name goes into that error message.
    target.mIvTeacherAvatar = Utils.findRequiredViewAsType(source, R.id.iv_teacher_avatar, "field 'mIvTeacherAvatar'", ImageView.class);
    target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", YxTextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeSchoolMessageDetailActivity.HeadViewHolder target = this.target;
    // target is nulled on the first call, so any later call only reports the repeat and returns.
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.mIvTeacherAvatar = null;
    target.mTvTeacherName = null;
    target.mTvTime = null;
    target.mTvContent = null;
  }
}
