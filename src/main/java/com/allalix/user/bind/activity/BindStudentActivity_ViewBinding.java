/*
 * Binds the four views of BindStudentActivity. The constructor looks up each required view by id
 * under the source view and assigns it to the matching field of the target. unbind clears those
 * fields and drops the target, so a second unbind throws.
 */
package com.allalix.user.bind.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.button.YxButton;
import com.allalix.ui.YxTitleBar;
import com.allalix.user.R;

public class BindStudentActivity_ViewBinding implements Unbinder {
  private BindStudentActivity target;

  @UiThread
  public BindStudentActivity_ViewBinding(BindStudentActivity target) {
    // Defaults the lookup root to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindStudentActivity_ViewBinding(BindStudentActivity target, View source) {
    this.target = target;

    // Throws if a view is missing or has the wrong type; the quoted field name is used in that
    // error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar.class);
    target.mCredentialCommitBtn = Utils.findRequiredViewAsType(source, R.id.credentialCommitBtn, "field 'mCredentialCommitBtn'", YxButton.class);
    target.mTvBottomBindStudent = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bind_student, "field 'mTvBottomBindStudent'", TextView.class);
    target.mIvBindHelp = Utils.findRequiredViewAsType(source, R.id.iv_bind_help, "field 'mIvBindHelp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindStudentActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are cleared, so a repeated call fails at the null
    // check.
    this.target = null;

    target.mTitle = null;
    target.mCredentialCommitBtn = null;
    target.mTvBottomBindStudent = null;
    target.mIvBindHelp = null;
  }
}
