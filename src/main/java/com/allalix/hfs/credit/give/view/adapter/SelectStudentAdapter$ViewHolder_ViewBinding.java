/*
 * Attaches the seven view fields of a SelectStudentAdapter.ViewHolder to the views in its row
 * layout, and nulls them again in unbind. Five lookups check the view's class. The two divider
 * fields are plain View, so they are fetched with findRequiredView, which checks only that the id
 * exists. unbind works only once per binding; a repeat call finds target null and throws
 * IllegalStateException.
 */
package com.allalix.hfs.credit.give.view.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class SelectStudentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectStudentAdapter.ViewHolder target;

  @UiThread
  public SelectStudentAdapter$ViewHolder_ViewBinding(SelectStudentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'mAvatarIv'", ImageView.class);
    target.mNicknameTv = Utils.findRequiredViewAsType(source, R.id.nicknameTv, "field 'mNicknameTv'", TextView.class);
    target.mRealNameTv = Utils.findRequiredViewAsType(source, R.id.realNameTv, "field 'mRealNameTv'", TextView.class);
    target.mChoiceCb = Utils.findRequiredViewAsType(source, R.id.choiceCb, "field 'mChoiceCb'", CheckBox.class);
    target.mMemberIconIv = Utils.findRequiredViewAsType(source, R.id.memberIconIv, "field 'mMemberIconIv'", ImageView.class);
    // No type is requested here, so any kind of view carrying this id satisfies the binding.
    target.mBottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'mBottomLine'");
    target.mInnerLine = Utils.findRequiredView(source, R.id.innerLine, "field 'mInnerLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectStudentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a failure partway through cannot leave
    // the binding reusable.
    this.target = null;

    target.mAvatarIv = null;
    target.mNicknameTv = null;
    target.mRealNameTv = null;
    target.mChoiceCb = null;
    target.mMemberIconIv = null;
    target.mBottomLine = null;
    target.mInnerLine = null;
  }
}
