/*
 * Binds the fragment's annotated views to their layout ids and routes clicks on the student's
 * answer image to myAnswerToImagePager through a debouncing listener. unbind clears every bound
 * field and the click listener; a second call only logs a failure.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.hfs.error.view.XuebaAnswerView;
import com.allalix.ui.DrawableCenterTextView;

import unnamed.BindingLogger;

public class SubjectiveFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can reach the fragment; null once unbound.
   */
  public SubjectiveFragment fragment;

  public View myAnswerView;

  @UiThread
  public SubjectiveFragment_ViewBinding(final SubjectiveFragment target, View source) {
    this.fragment = target;

    View view;
    // Throws if the layout lacks this id; the message names both the field and the click method
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.iv_my_answer, "field 'mIvMyAnswer' and method 'myAnswerToImagePager'");
    target.mIvMyAnswer = Utils.castView(view, R.id.iv_my_answer, "field 'mIvMyAnswer'", ImageView.class);
    myAnswerView = view;
    // The debouncing listener ignores rapid repeat clicks, so the pager is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myAnswerToImagePager();
      }
    });
    target.mTvTitleRightAnswer = Utils.findRequiredViewAsType(source, R.id.tv_title_right_answer, "field 'mTvTitleRightAnswer'", TextView.class);
    target.mTvChangeAnswer = Utils.findRequiredViewAsType(source, R.id.tv_change_answer, "field 'mTvChangeAnswer'", DrawableCenterTextView.class);
    target.mViewXuebaAnswer = Utils.findRequiredViewAsType(source, R.id.view_xueba_answer, "field 'mViewXuebaAnswer'", XuebaAnswerView.class);
    target.mZhuguanRightAnswerRl = Utils.findRequiredViewAsType(source, R.id.zhuguan_right_answer_rl, "field 'mZhuguanRightAnswerRl'", RelativeLayout.class);
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectiveFragment target = this.fragment;
    // Repeated unbind calls end here with a logged failure instead of clearing fields again.
    if (target == null) {
      BindingLogger.fail("Bindings already cleared.");
      return;
    }
    // Cleared first so that any later call takes the branch above.
    this.fragment = null;

    target.mIvMyAnswer = null;
    target.mTvTitleRightAnswer = null;
    target.mTvChangeAnswer = null;
    target.mViewXuebaAnswer = null;
    target.mZhuguanRightAnswerRl = null;
    target.mFlContent = null;
    target.mScrollview = null;

    // Removes the listener so the view no longer holds the fragment through it.
    myAnswerView.setOnClickListener(null);
    myAnswerView = null;
  }
}
