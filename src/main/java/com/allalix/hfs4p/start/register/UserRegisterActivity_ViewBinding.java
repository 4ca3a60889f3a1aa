/*
 * Assigns each view field of UserRegisterActivity from its layout view by id, and later clears
 * those fields, following the ButterKnife binder pattern. The one-argument constructor searches
 * the window's decor view and hands that view to the two-argument constructor, which does the
 * lookups. Each findRequired call throws if the view is missing or has the wrong type, so a layout
 * change shows up at bind time rather than as a later null. unbind works only once: it drops the
 * target reference first and then nulls every bound field.
 */
package com.allalix.hfs4p.start.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs4p.R;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxEditText;
import com.allalix.ui.YxTitleBar;

public class UserRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs. A null value means the bindings have been
   * cleared.
   */
  private UserRegisterActivity target;

  @UiThread
  public UserRegisterActivity_ViewBinding(UserRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserRegisterActivity_ViewBinding(UserRegisterActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", YxEditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "", YxEditText.class);
    target.mEtVerifucode = Utils.findRequiredViewAsType(source, R.id.et_verifucode, "field 'mEtVerifucode'", YxEditText.class);
    target.mBtnGetVerifycode = Utils.findRequiredViewAsType(source, R.id.btn_get_verifycode, "field 'mBtnGetVerifycode'", Button.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", YxButton.class);
    target.mTvRegisterHelp = Utils.findRequiredViewAsType(source, R.id.tv_register_help, "field 'mTvRegisterHelp'", TextView.class);
    // Fetched as a plain View, so no type check or cast is needed.
    target.mVCenterLine = Utils.findRequiredView(source, R.id.v_center_line, "field 'mVCenterLine'");
    target.mTvNotReceiveVerifycode = Utils.findRequiredViewAsType(source, R.id.tv_not_receive_verifycode, "field 'mTvNotReceiveVerifycode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRegisterActivity target = this.target;
    // A second unbind call throws an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be garbage collected while the activity object is still
    // referenced.
    target.mTitle = null;
    target.mEtPhoneNumber = null;
    target.mEtPwd = null;
    target.mEtVerifucode = null;
    target.mBtnGetVerifycode = null;
    target.mBtnNext = null;
    target.mTvRegisterHelp = null;
    target.mVCenterLine = null;
    target.mTvNotReceiveVerifycode = null;
  }
}
