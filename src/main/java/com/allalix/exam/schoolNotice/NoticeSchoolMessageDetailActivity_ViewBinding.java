/*
 * Looks up a RecyclerView and a LinearLayout under a root view, stores them in fields of the
 * activity, and nulls those fields again in unbind. The constructor must run before the activity
 * uses the fields. A second unbind only reports that bindings are already cleared and returns.
 */
package com.allalix.exam.schoolNotice;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;

import unnamed.BindingLogger;

public class NoticeSchoolMessageDetailActivity_ViewBinding implements Unbinder {
  public NoticeSchoolMessageDetailActivity target;

  @UiThread
  public NoticeSchoolMessageDetailActivity_ViewBinding(NoticeSchoolMessageDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeSchoolMessageDetailActivity_ViewBinding(NoticeSchoolMessageDetailActivity target,
      View source) {
    this.target = target;

    target.mRvDetailPics = Utils.findRequiredViewAsType(source, R.id.rv_detail_pics, "field 'mRvDetailPics'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeSchoolMessageDetailActivity target = this.target;
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.mRvDetailPics = null;
    target.mEmpty = null;
  }
}
