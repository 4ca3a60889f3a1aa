/*
 * Binds and clears TeacherCenterActivity's seven view fields for ButterKnife. The one-argument
 * constructor looks the views up under the window's decor view. The two-argument constructor does
 * the lookups, and each must find a view of the stated type or fail with the quoted field
 * description. unbind nulls every field and the stored target, so a second call only reports and
 * returns.
 */
package com.allalix.exam.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;

import unnamed.BindingLogger;

public class TeacherCenterActivity_ViewBinding implements Unbinder {
  public TeacherCenterActivity target;

  @UiThread
  public TeacherCenterActivity_ViewBinding(TeacherCenterActivity target) {
    // The decor view is the window's root, so the views set by setContentView are found there.
    // This constructor therefore must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherCenterActivity_ViewBinding(TeacherCenterActivity target, View source) {
    this.target = target;

    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'mAvatarIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
    target.mSubjectTv = Utils.findRequiredViewAsType(source, R.id.subjectTv, "field 'mSubjectTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv, "field 'mPhoneTv'", TextView.class);
    target.mCommentTv = Utils.findRequiredViewAsType(source, R.id.commentTv, "field 'mCommentTv'", TextView.class);
    target.mThankTv = Utils.findRequiredViewAsType(source, R.id.thankTv, "field 'mThankTv'", TextView.class);
    target.mFlowerTv = Utils.findRequiredViewAsType(source, R.id.flowerTv, "field 'mFlowerTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherCenterActivity target = this.target;
    // A null target means unbind already ran. It is reported instead of nulling the fields a
    // second time.
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    // Cleared before the fields, so a repeated call takes the early-return branch.
    this.target = null;

    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mSubjectTv = null;
    target.mPhoneTv = null;
    target.mCommentTv = null;
    target.mThankTv = null;
    target.mFlowerTv = null;
  }
}
