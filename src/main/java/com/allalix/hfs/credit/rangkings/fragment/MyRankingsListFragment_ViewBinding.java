/*
 * Binds the fragment's RecyclerView and empty-state layout from an inflated view, and clears both
 * fields on unbind. Each binding instance can be unbound only once.
 */
package com.allalix.hfs.credit.rangkings.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class MyRankingsListFragment_ViewBinding implements Unbinder {
  private MyRankingsListFragment target;

  @UiThread
  public MyRankingsListFragment_ViewBinding(MyRankingsListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, and puts the
    // quoted field description in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.emptyLl, "field 'mEmptyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRankingsListFragment target = this.target;
    // target is set to null on the first unbind, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyLl = null;
  }
}
