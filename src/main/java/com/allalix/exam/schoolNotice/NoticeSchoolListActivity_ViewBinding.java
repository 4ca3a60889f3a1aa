/*
 * Looks up the activity's four bound views by id under a root view and writes them into its
 * fields, then clears them again in unbind. The one-argument constructor uses the window's decor
 * view as that root. A lookup fails with an error naming the field when the view is missing or has
 * the wrong type.
 */
package com.allalix.exam.schoolNotice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.exam.R;
import com.allalix.page.YxPage1A;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

import unnamed.BindingLogger;

public class NoticeSchoolListActivity_ViewBinding implements Unbinder {
  public NoticeSchoolListActivity activity;

  @UiThread
  public NoticeSchoolListActivity_ViewBinding(NoticeSchoolListActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public NoticeSchoolListActivity_ViewBinding(NoticeSchoolListActivity activity, View source) {
    this.activity = activity;

    // The quoted string is only used in the error message when this lookup fails.
    activity.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
    activity.mRvSchoolmessageList = Utils.findRequiredViewAsType(source, R.id.rv_schoolmessage_list, "field 'mRvSchoolmessageList'", RecyclerView.class);
    activity.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    activity.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", YxPage1A.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled, so a second unbind takes the else
    // branch.
    NoticeSchoolListActivity target = this.activity;
    if (target != null) {
      this.activity = null;
      target.mTitle = null;
      target.mRvSchoolmessageList = null;
      target.mRefreshLayout = null;
      target.mEmpty = null;
    } else {
      // A repeated unbind is reported through BindingLogger instead of throwing.
      BindingLogger.report("Bindings already cleared.");
    }
  }
}
