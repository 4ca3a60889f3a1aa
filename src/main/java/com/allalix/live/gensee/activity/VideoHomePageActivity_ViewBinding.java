/*
 * Connects VideoHomePageActivity's session list and title bar to the views with ids rv_session and
 * title, and unbind clears both. The two constructors differ only in the root view that is
 * searched.
 */
package com.allalix.live.gensee.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;
import com.allalix.yxdnaui.YxTitleBar1b;

/**
 * Binds the video course home's session list and title bar (ButterKnife's binding of VideoHomePageActivity's
 * @BindView fields).
 */
public class VideoHomePageActivity_ViewBinding implements Unbinder {
  private VideoHomePageActivity target;

  @UiThread
  public VideoHomePageActivity_ViewBinding(VideoHomePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoHomePageActivity_ViewBinding(VideoHomePageActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent or the view is not of the
    // named class. If the second lookup fails, mRvSeesion has already been assigned.
    target.mRvSeesion = Utils.findRequiredViewAsType(source, R.id.rv_session, "field 'mRvSeesion'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar1b.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoHomePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSeesion = null;
    target.mTitle = null;
  }
}
