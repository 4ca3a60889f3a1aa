/*
 * Binds PrivacyActivity's four view fields to the views with matching ids and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup is
 * required, so a missing view or a view of the wrong type makes construction fail rather than
 * leaving a field null.
 */
package com.allalix.exam.scorepk.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

import unnamed.BindingLogger;

public class PrivacyActivity_ViewBinding implements Unbinder {
  public PrivacyActivity target;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;

    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheckBox'", CheckBox.class);
    target.mCanSwitchTv = Utils.findRequiredViewAsType(source, R.id.tv_can_switch, "field 'mCanSwitchTv'", TextView.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleContainer'", YxTitleContainer.class);
    target.mTvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTvIntroduce'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyActivity target = this.target;
    // A second unbind finds the target already null and only logs. The first unbind clears the
    // target before the fields, so this binding no longer holds the activity.
    if (target == null) {
      BindingLogger.log("Bindings already cleared.");
    } else {

      this.target = null;

      target.mCheckBox = null;
      target.mCanSwitchTv = null;
      target.mTitleContainer = null;
      target.mTvIntroduce = null;
    }

  }
}
