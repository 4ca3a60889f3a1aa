/*
 * Attaches the three text views of a SelectStudentAdapter.HeaderView to views in source by
 * resource id, and nulls them again in unbind. The constructor fails if any id is missing or is
 * not a TextView. A second unbind throws, because the first one clears target.
 */
package com.allalix.hfs.credit.give.view.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class SelectStudentAdapter$HeaderView_ViewBinding implements Unbinder {
  private SelectStudentAdapter.HeaderView target;

  @UiThread
  public SelectStudentAdapter$HeaderView_ViewBinding(SelectStudentAdapter.HeaderView target,
      View source) {
    this.target = target;

    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
    target.mDesTv = Utils.findRequiredViewAsType(source, R.id.desTv, "field 'mDesTv'", TextView.class);
    // The field is typed as TextView, so the view with the id moreDesBtn must be a TextView or a
    // subclass of it.
    target.mMoreDesBtn = Utils.findRequiredViewAsType(source, R.id.moreDesBtn, "field 'mMoreDesBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectStudentAdapter.HeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
    target.mDesTv = null;
    target.mMoreDesBtn = null;
  }
}
