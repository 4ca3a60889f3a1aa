/*
 * Connects ReportKnowledgeFragment to its layout. The constructor looks up three views by id and
 * stores them in the fragment's fields. It then attaches debounced click listeners to four views,
 * which call the fragment's paperAnalysis, errorPage, help and gotoRaise. unbind reverses this
 * once, clearing the fragment's fields and detaching each listener.
 */
package com.allalix.exam.report.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.yxdnaui.TabLayout;

public class ReportKnowledgeFragment_ViewBinding implements Unbinder {
  private ReportKnowledgeFragment target;

  private View viewPaperBtn;

  private View viewErrorBtn;

  private View viewKnowledgeTitle;

  private View viewGoRaiseTv;

  @UiThread
  public ReportKnowledgeFragment_ViewBinding(final ReportKnowledgeFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing from the view tree or has the wrong type;
    // the description strings name the field or method in that error.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mLlKnowledges = Utils.findRequiredViewAsType(source, R.id.ll_knowledges, "field 'mLlKnowledges'", LinearLayout.class);
    target.mMemberFuncLy = Utils.findRequiredViewAsType(source, R.id.memberFuncLy, "field 'mMemberFuncLy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.paperBtn, "method 'paperAnalysis'");
    viewPaperBtn = view;
    // DebouncingOnClickListener drops a click that comes before the previous one has been handled,
    // so a quick double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paperAnalysis();
      }
    });
    view = Utils.findRequiredView(source, R.id.errorBtn, "method 'errorPage'");
    viewErrorBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.errorPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.knowledgeTitle, "method 'help'");
    viewKnowledgeTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
    view = Utils.findRequiredView(source, R.id.goRaiseTv, "method 'gotoRaise'");
    viewGoRaiseTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoRaise();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportKnowledgeFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTabs = null;
    target.mLlKnowledges = null;
    target.mMemberFuncLy = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the fragment.
    viewPaperBtn.setOnClickListener(null);
    viewPaperBtn = null;
    viewErrorBtn.setOnClickListener(null);
    viewErrorBtn = null;
    viewKnowledgeTitle.setOnClickListener(null);
    viewKnowledgeTitle = null;
    viewGoRaiseTv.setOnClickListener(null);
    viewGoRaiseTv = null;
  }
}
