/*
 * Fills GrowingActivity's seven view fields from the layout by id and sets them back to null on
 * unbind. Both constructors are for the UI thread. The short constructor searches the window's
 * decor view, so the content view has to be set first, which GrowingActivity.onCreate does before
 * calling ButterKnife.bind. A missing id or a wrong view type throws IllegalStateException naming
 * the field.
 */
package com.allalix.hfs4p.score.growing;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.button.YxButton;
import com.allalix.hfs4p.R;
import com.allalix.yxdnaui.YxTitleBar1b;

public class GrowingActivity_ViewBinding implements Unbinder {
  private GrowingActivity target;

  @UiThread
  public GrowingActivity_ViewBinding(GrowingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GrowingActivity_ViewBinding(GrowingActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar1b.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    target.mLlNoBindStudent = Utils.findRequiredViewAsType(source, R.id.ll_no_bind_student, "field 'mLlNoBindStudent'", LinearLayout.class);
    target.mBtnBindStudent = Utils.findRequiredViewAsType(source, R.id.btn_bind_student, "field 'mBtnBindStudent'", YxButton.class);
    target.mTvBindHelp = Utils.findRequiredViewAsType(source, R.id.tv_bind_help, "field 'mTvBindHelp'", TextView.class);
    target.mTvNoBindContent = Utils.findRequiredViewAsType(source, R.id.tv_no_bind_content, "field 'mTvNoBindContent'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrowingActivity target = this.target;
    // target is cleared before the fields, so a second unbind() throws here instead of repeating
    // the work; after this the activity must not use these fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRecycler = null;
    target.mLlNoBindStudent = null;
    target.mBtnBindStudent = null;
    target.mTvBindHelp = null;
    target.mTvNoBindContent = null;
    target.mScrollView = null;
  }
}
