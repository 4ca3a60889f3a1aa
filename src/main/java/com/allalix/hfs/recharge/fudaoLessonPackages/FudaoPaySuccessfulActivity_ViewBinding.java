/*
 * Binds the detail form's views to FudaoPaySuccessfulActivity and wires the grade, subject and
 * confirm clicks to its methods. The constructor fills seven view fields and installs three click
 * listeners, keeping each clicked view so unbind can remove its listener. unbind clears everything
 * once and throws if called again.
 */
package com.allalix.hfs.recharge.fudaoLessonPackages;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class FudaoPaySuccessfulActivity_ViewBinding implements Unbinder {
  private FudaoPaySuccessfulActivity target;

  private View confirmView;

  private View selectGradeView;

  private View selectSubjectView;

  @UiThread
  public FudaoPaySuccessfulActivity_ViewBinding(FudaoPaySuccessfulActivity target) {
    // Without an explicit root, the activity's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FudaoPaySuccessfulActivity_ViewBinding(FudaoPaySuccessfulActivity target, View source) {
    this.target = target;

    View view;
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    // The grade label is both a bound field and a click target, so it is found once as a plain
    // View, then cast to TextView for the field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_select_grade, "field 'mTvSelectGrade' and method 'selectGrade'");
    target.mTvSelectGrade = Utils.castView(view, R.id.tv_select_grade, "field 'mTvSelectGrade'", TextView.class);
    selectGradeView = view;
    // DebouncingOnClickListener forwards to doClick while dropping rapid repeat clicks, so a quick
    // double tap triggers selectGrade once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectGrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_subject, "field 'mTvSelectSubject' and method 'selectSubject'");
    target.mTvSelectSubject = Utils.castView(view, R.id.tv_select_subject, "field 'mTvSelectSubject'", TextView.class);
    selectSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSubject();
      }
    });
    target.mEtNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mEtNote'", EditText.class);
    target.mTvFudaoPhone = Utils.findRequiredViewAsType(source, R.id.tv_fudao_phone, "field 'mTvFudaoPhone'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
    // The confirm button has no field, so only the view needed for unbinding is kept.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FudaoPaySuccessfulActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the check above and throws.
    this.target = null;

    target.mEtName = null;
    target.mEtPhone = null;
    target.mTvSelectGrade = null;
    target.mTvSelectSubject = null;
    target.mEtNote = null;
    target.mTvFudaoPhone = null;
    target.mTitle = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // finished activity.
    selectGradeView.setOnClickListener(null);
    selectGradeView = null;
    selectSubjectView.setOnClickListener(null);
    selectSubjectView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
