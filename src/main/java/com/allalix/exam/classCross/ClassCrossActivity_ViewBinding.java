/*
 * Connects a ClassCrossActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields, and attaches debounced click listeners that call
 * startMemberCenter and crossClass on the activity. The binding keeps the target and both
 * clickable views in its own fields so that unbind can later detach the listeners and null every
 * reference. Unbind must come after construction and is meant to run once.
 */
package com.allalix.exam.classCross;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.yxdnaui.YxTitleBar1a;

import unnamed.ExceptionThrower;

public class ClassCrossActivity_ViewBinding implements Unbinder {
  public ClassCrossActivity target;

  public View viewMore;

  public View crossButton;

  @UiThread
  public ClassCrossActivity_ViewBinding(ClassCrossActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassCrossActivity_ViewBinding(final ClassCrossActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar1a.class);
    target.mIvMember = Utils.findRequiredViewAsType(source, R.id.iv_member, "field 'mIvMember'", ImageView.class);
    target.mTvExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'mTvExamTime'", TextView.class);
    target.mTvMineScore = Utils.findRequiredViewAsType(source, R.id.tv_mine_score, "field 'mTvMineScore'", TextView.class);
    target.mTvClassRank = Utils.findRequiredViewAsType(source, R.id.tv_class_rank, "field 'mTvClassRank'", TextView.class);
    target.mTvClassRankType = Utils.findRequiredViewAsType(source, R.id.tv_class_rank_type, "field 'mTvClassRankType'", TextView.class);
    target.mRecordLy = Utils.findRequiredViewAsType(source, R.id.ll_chuanyue_record, "field 'mRecordLy'", LinearLayout.class);
    View view;
    // This one view fills mViewMore and gets a listener. Keeping it in viewMore as well lets
    // unbind remove that listener after the activity field has been cleared.
    view = Utils.findRequiredView(source, R.id.tv_usage_tip_more, "field 'mViewMore' and method 'startMemberCenter'");
    target.mViewMore = view;
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMemberCenter();
      }
    });
    // This view is kept only in crossButton; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.iv_chuanyue, "method 'crossClass'");
    crossButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.crossClass();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassCrossActivity target = this.target;
    // A second unbind finds target null, reports an illegal state and returns before touching any
    // field.
    if (target == null) {
      ExceptionThrower.illegalState("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.mTitle = null;
    target.mIvMember = null;
    target.mTvExamTime = null;
    target.mTvMineScore = null;
    target.mTvClassRank = null;
    target.mTvClassRankType = null;
    target.mRecordLy = null;
    target.mViewMore = null;

    // Clearing the listeners drops the anonymous classes, which capture target, so they no longer
    // hold the activity.
    viewMore.setOnClickListener(null);
    viewMore = null;
    crossButton.setOnClickListener(null);
    crossButton = null;
  }
}
