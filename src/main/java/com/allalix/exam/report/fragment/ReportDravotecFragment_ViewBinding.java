/*
 * Binds ReportDravotecFragment's tip layout, pop-up text, AdvancedWebView and outer layout. It
 * sends taps on the close icon to hideView and taps on the pop-up text to showPop. Fields are set
 * before the listeners. Unbind nulls the fields and then detaches both listeners, which capture
 * the fragment.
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
import com.allalix.ui.AdvancedWebView;

/**
 * ButterKnife's binding of ReportDravotecFragment (written by hand: the annotation processor does not run in this build).
 */
public class ReportDravotecFragment_ViewBinding implements Unbinder {
  private ReportDravotecFragment target;
  private View view_iv_close;
  private View view_show_pop;

  @UiThread
  public ReportDravotecFragment_ViewBinding(final ReportDravotecFragment target, View source) {
    this.target = target;

    target.mLlAfdTip = Utils.findRequiredViewAsType(source, R.id.ll_afd_tip, "field 'mLlAfdTip'", LinearLayout.class);
    // show_pop is bound both as the mShowPop field and, below, as a click source, so both refer to
    // one view.
    target.mShowPop = Utils.findRequiredViewAsType(source, R.id.show_pop, "field 'mShowPop'", TextView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", AdvancedWebView.class);
    target.mAfdLy = Utils.findRequiredViewAsType(source, R.id.afd_ly, "field 'mAfdLy'", RelativeLayout.class);
    // iv_close has no field; only its listener and this saved reference keep hold of it until
    // unbind.
    view_iv_close = Utils.findRequiredView(source, R.id.iv_close, "method");
    view_iv_close.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideView();
      }
    });
    view_show_pop = Utils.findRequiredView(source, R.id.show_pop, "method");
    // Each listener ignores repeat taps until the main thread's next pass, so a fast double tap
    // calls showPop once.
    view_show_pop.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDravotecFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlAfdTip = null;
    target.mShowPop = null;
    target.mWebview = null;
    target.mAfdLy = null;

    // Detaching each listener before dropping its view reference keeps the captured fragment from
    // staying reachable through the views.
    view_iv_close.setOnClickListener(null);
    view_iv_close = null;

    view_show_pop.setOnClickListener(null);
    view_show_pop = null;
  }
}
