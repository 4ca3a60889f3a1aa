/*
 * Connects RankAnalysisConsumeFragment to its layout. It assigns the tip TextView and the banner
 * image, and routes clicks on the banner and on the sample-report text to the fragment's two
 * handlers. References to both clickable views are kept so unbind can detach their listeners after
 * clearing the fragment's fields. Unbinding may happen only once.
 */
package com.allalix.hfs.credit.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.PercentImageView;

public class RankAnalysisConsumeFragment_ViewBinding implements Unbinder {
  private RankAnalysisConsumeFragment target;

  /**
   * Kept only so unbind can remove the banner's click listener.
   */
  private View pivBannerView;

  private View sampleReportView;

  @UiThread
  public RankAnalysisConsumeFragment_ViewBinding(final RankAnalysisConsumeFragment target, View source) {
    this.target = target;

    View view;
    target.mSweetTipTv = Utils.findRequiredViewAsType(source, R.id.sweetTipTv, "field 'mSweetTipTv'", TextView.class);
    // The banner is both a bound field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.piv_banner, "field 'mPivBanner' and method 'sampleReport'");
    target.mPivBanner = Utils.castView(view, R.id.piv_banner, "field 'mPivBanner'", PercentImageView.class);
    pivBannerView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so one tap starts the sample
    // report activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sampleReport();
      }
    });
    // The sample-report text has no field in the fragment. It is looked up only to receive the
    // click handler.
    view = Utils.findRequiredView(source, R.id.sampleReportTv, "method 'lookSampleReport'");
    sampleReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookSampleReport();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankAnalysisConsumeFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSweetTipTv = null;
    target.mPivBanner = null;

    // Detaching the listeners stops the views from calling back into the fragment after unbinding.
    pivBannerView.setOnClickListener(null);
    pivBannerView = null;
    sampleReportView.setOnClickListener(null);
    sampleReportView = null;
  }
}
