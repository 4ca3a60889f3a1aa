/*
 * Connects PlaybackListActivity's RecyclerView field to the view with id mRecyclerView, and in
 * unbind sets it back to null so the activity holds no view after teardown.
 */
package com.allalix.live.gensee.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

/**
 * Binds the replays list (ButterKnife's binding of PlaybackListActivity's @BindView field).
 */
public class PlaybackListActivity_ViewBinding implements Unbinder {
  private PlaybackListActivity target;

  @UiThread
  public PlaybackListActivity_ViewBinding(PlaybackListActivity target) {
    // The one-argument form searches the window's decor view, so it must run after the activity's
    // layout is set. Before that the lookup finds nothing and throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaybackListActivity_ViewBinding(PlaybackListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
