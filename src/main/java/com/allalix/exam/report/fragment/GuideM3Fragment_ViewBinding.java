/*
 * Binds GuideM3Fragment's unlock panel, notice, option and content layouts and report link, and
 * routes taps on the more text to the fragment's buyRankAnalysis. The constructor binds the fields
 * first and then hooks the click. Unbind undoes both, removing the listener so the view no longer
 * holds the fragment.
 */
package com.allalix.exam.report.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.allalix.exam.R;

/**
 * ButterKnife's binding of GuideM3Fragment (written by hand: the annotation processor does not run in this build).
 */
public class GuideM3Fragment_ViewBinding implements Unbinder {
  private GuideM3Fragment target;
  private View view_mMoreTv;

  @UiThread
  public GuideM3Fragment_ViewBinding(final GuideM3Fragment target, View source) {
    this.target = target;

    target.rlJieSuo = Utils.findRequiredViewAsType(source, R.id.rl_jie_suo, "field 'rlJieSuo'", RelativeLayout.class);
    target.mMoreTv = Utils.findRequiredViewAsType(source, R.id.mMoreTv, "field 'mMoreTv'", TextView.class);
    // tvNotice and tvLookReport are bound as plain View, so any view type with those ids passes
    // the type check.
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", View.class);
    target.mM3OptionLy = Utils.findRequiredViewAsType(source, R.id.mM3OptionLy, "field 'mM3OptionLy'", LinearLayout.class);
    target.mM3ContentLy = Utils.findRequiredViewAsType(source, R.id.mM3ContentLy, "field 'mM3ContentLy'", LinearLayout.class);
    target.tvLookReport = Utils.findRequiredViewAsType(source, R.id.tv_look_report, "field 'tvLookReport'", View.class);
    // The same mMoreTv view is looked up a second time for the click; "method" is the name shown
    // in the error if it is missing.
    view_mMoreTv = Utils.findRequiredView(source, R.id.mMoreTv, "method");
    // The debouncing listener drops further taps until the main thread's next pass, so a quick
    // double tap makes one buyRankAnalysis call.
    view_mMoreTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyRankAnalysis();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideM3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlJieSuo = null;
    target.mMoreTv = null;
    target.tvNotice = null;
    target.mM3OptionLy = null;
    target.mM3ContentLy = null;
    target.tvLookReport = null;

    // Removing the listener matters because it captures target; leaving it would keep the fragment
    // reachable from the view.
    view_mMoreTv.setOnClickListener(null);
    view_mMoreTv = null;
  }
}
