/*
 * Connects the detail screen's layout views to its fields and its previous and next buttons to
 * toLast and toNext, and unbind reverses all of it. Each lookup is required, so a missing id or a
 * wrong view type fails while the binding is built rather than later. The click handlers use
 * DebouncingOnClickListener, which drops a click that arrives right after another.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

import unnamed.BindingLogger;

public class PaperAnalyzeDetailActivity_ViewBinding implements Unbinder {
    public PaperAnalyzeDetailActivity target;

    /**
     * Kept, together with nextView, so unbind can detach the click listeners after the activity's
     * fields are cleared.
     */
    public View lastView;

    public View nextView;

    @UiThread
    public PaperAnalyzeDetailActivity_ViewBinding(PaperAnalyzeDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaperAnalyzeDetailActivity_ViewBinding(final PaperAnalyzeDetailActivity target,
            View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'",
                ViewPager.class);
        target.mProgressBar = Utils
                .findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'",
                        ProgressBar.class);
        target.mIvNoNetworkIcon = Utils
                .findRequiredViewAsType(source, R.id.iv_no_network_icon, "field 'mIvNoNetworkIcon'",
                        ImageView.class);
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'",
                FrameLayout.class);
        target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
        View view;
        view = Utils.findRequiredView(source, R.id.last, "field 'mLast' and method 'toLast'");
        // The same view serves as both the mLast field and the click source for toLast.
        target.mLast = Utils.castView(view, R.id.last, "field 'mLast'", TextView.class);
        lastView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toLast();
            }
        });
        target.mPageNumber = Utils.findRequiredViewAsType(source, R.id.page_number, "field 'mPageNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'toNext'");
        target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toNext();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call finds target null, reports "Bindings already cleared." and returns, so the
        // clearing below runs only once.
        PaperAnalyzeDetailActivity target = this.target;
        if (target == null) {
            BindingLogger.report("Bindings already cleared.");
            return;
        }
        // Cleared before anything else, so the binding no longer holds the activity.
        this.target = null;

        target.mTitle = null;
        target.mViewPager = null;
        target.mProgressBar = null;
        target.mIvNoNetworkIcon = null;
        target.mFlContent = null;
        target.mLine = null;
        target.mLast = null;
        target.mPageNumber = null;
        target.mNext = null;

        // Removing the listeners drops the closures that hold the activity.
        lastView.setOnClickListener(null);
        lastView = null;

        nextView.setOnClickListener(null);
        nextView = null;

    }
}
