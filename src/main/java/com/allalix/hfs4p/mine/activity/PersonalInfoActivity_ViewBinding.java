/*
 * Finds the four views that PersonalInfoActivity needs in its layout, stores them in the
 * activity's fields, and clears those fields again on unbind. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches any given root. Each lookup
 * throws IllegalStateException naming the field if the id is missing or the view has another type,
 * so a layout change fails at bind time.
 */
package com.allalix.hfs4p.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs4p.R;
import com.allalix.yxdnaui.YxTitleBar1b;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar1b.class);
    target.mIvAvaterArrow = Utils.findRequiredViewAsType(source, R.id.iv_avater_arrow, "field 'mIvAvaterArrow'", ImageView.class);
    target.mIvPersonalAvatar = Utils.findRequiredViewAsType(source, R.id.iv_personal_avatar, "field 'mIvPersonalAvatar'", ImageView.class);
    target.mRlPersonalAvatar = Utils.findRequiredViewAsType(source, R.id.rl_personal_avatar, "field 'mRlPersonalAvatar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // Unbinding twice is an error: target becomes null after the first call, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIvAvaterArrow = null;
    target.mIvPersonalAvatar = null;
    target.mRlPersonalAvatar = null;
  }
}
