/*
 * Binds LoginActivity's annotated view fields: the constructors look up each view by id under a
 * root view and store it in the matching activity field, and unbind clears them all. The binding
 * holds the activity until unbind runs. A second unbind throws because target is already null.
 */
package com.allalix.hfs4p.start.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs4p.R;
import com.allalix.ui.YxEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the id is missing, and the
    // typed form also checks the view's class; mLineLogin needs no cast, so it stays a plain View.
    target.mIvLoginLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'mIvLoginLogo'", ImageView.class);
    target.mCbRelease = Utils.findRequiredViewAsType(source, R.id.cb_release, "field 'mCbRelease'", CheckBox.class);
    target.mEtLoginAccount = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'mEtLoginAccount'", YxEditText.class);
    target.mIvShowPop = Utils.findRequiredViewAsType(source, R.id.iv_show_pop, "field 'mIvShowPop'", ImageView.class);
    target.mLineLogin = Utils.findRequiredView(source, R.id.line_login, "field 'mLineLogin'");
    target.mEtLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'mEtLoginPwd'", YxEditText.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mBtnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'mBtnRegister'", Button.class);
    target.mTvLoginUserHelp = Utils.findRequiredViewAsType(source, R.id.tv_login_user_help, "field 'mTvLoginUserHelp'", TextView.class);
    target.mTvLoginForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_login_forget_pwd, "field 'mTvLoginForgetPwd'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target and nulls the field before clearing the views, so the binding drops its hold
    // on the activity while the view fields are released.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLoginLogo = null;
    target.mCbRelease = null;
    target.mEtLoginAccount = null;
    target.mIvShowPop = null;
    target.mLineLogin = null;
    target.mEtLoginPwd = null;
    target.mBtnLogin = null;
    target.mBtnRegister = null;
    target.mTvLoginUserHelp = null;
    target.mTvLoginForgetPwd = null;
    target.mRootView = null;
  }
}
