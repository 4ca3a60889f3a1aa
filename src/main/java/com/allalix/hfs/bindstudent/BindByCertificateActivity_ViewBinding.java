/*
 * Connects BindByCertificateActivity's annotated view fields to its layout. The constructor looks
 * up each id in the source view and assigns the cast result to the matching field. unbind() clears
 * those fields and the target, so the binding can be released only once.
 */
package com.allalix.hfs.bindstudent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.YxButton2;
import com.allalix.ui.YxEditText;
import com.allalix.ui.YxTitleBar;

public class BindByCertificateActivity_ViewBinding implements Unbinder {
  private BindByCertificateActivity target;

  @UiThread
  public BindByCertificateActivity_ViewBinding(BindByCertificateActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindByCertificateActivity_ViewBinding(BindByCertificateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected type; the quoted
    // field name appears in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar.class);
    target.mEtRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'mEtRealName'", YxEditText.class);
    target.mEtCertificateNumber = Utils.findRequiredViewAsType(source, R.id.et_certificate_number, "field 'mEtCertificateNumber'", YxEditText.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", YxButton2.class);
    target.mTvSeehelp = Utils.findRequiredViewAsType(source, R.id.tv_seehelp, "field 'mTvSeehelp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindByCertificateActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEtRealName = null;
    target.mEtCertificateNumber = null;
    target.mBtnConfirm = null;
    target.mTvSeehelp = null;
  }
}
