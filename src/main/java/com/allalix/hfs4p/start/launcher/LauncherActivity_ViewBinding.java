/*
 * Looks up LauncherActivity's root ImageView and timer TextView by id and stores them in its
 * fields; by default the lookup runs on the window's decor view. unbind clears both fields and the
 * target, and a second unbind throws IllegalStateException.
 */
package com.allalix.hfs4p.start.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs4p.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is missing or of another type, naming the field
    // in its message.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ImageView.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTimer = null;
  }
}
