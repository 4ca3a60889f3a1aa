/*
 * Fills MyFavoriteActivity's RecyclerView and SmartRefreshLayout fields from the views with
 * matching ids, and clears them again on unbind.
 */
package com.allalix.hfs.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.hfs.R;

public class MyFavoriteActivity_ViewBinding implements Unbinder {
  private MyFavoriteActivity target;

  @UiThread
  public MyFavoriteActivity_ViewBinding(MyFavoriteActivity target) {
    // Uses the window's decor view as the source, so the activity's content layout must already be
    // set for the ids to be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavoriteActivity_ViewBinding(MyFavoriteActivity target, View source) {
    this.target = target;

    target.mRvFavorite = Utils.b(source, R.id.rv_favorite, "field 'mRvFavorite'", RecyclerView.class);
    target.mRefreshLayout = Utils.b(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoriteActivity target = this.target;
    // unbind works only once: a second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFavorite = null;
    target.mRefreshLayout = null;
  }
}
