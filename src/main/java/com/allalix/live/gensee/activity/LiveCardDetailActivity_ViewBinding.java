/*
 * Binds LiveCardDetailActivity's five views from the given source, or from the window's decor view
 * when only the activity is passed. unbind releases them and fails on a second call.
 */
package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

/**
 * Binds the card page's title, web view, progress bar, error frame and member button (ButterKnife's binding of
 * LiveCardDetailActivity's @BindView fields).
 */
public class LiveCardDetailActivity_ViewBinding implements Unbinder {
  private LiveCardDetailActivity target;

  @UiThread
  public LiveCardDetailActivity_ViewBinding(LiveCardDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveCardDetailActivity_ViewBinding(LiveCardDetailActivity target, View source) {
    this.target = target;

    // At the id title this page expects a YxTitleContainer, not the title bar class that the
    // course set binding uses at that id.
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleContainer'", YxTitleContainer.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", AdvancedWebView.class);
    target.mBrowserProgressBar = Utils.findRequiredViewAsType(source, R.id.browser_progressbar, "field 'mBrowserProgressBar'", BrowserProgressBar.class);
    // Only the error frame uses findRequiredView without a type, so any view class is accepted
    // there and no cast can fail.
    target.mErrorFrame = Utils.findRequiredView(source, R.id.errorframe, "field 'mErrorFrame'");
    target.mBecomeMemberBtn = Utils.findRequiredViewAsType(source, R.id.become_member_btn, "field 'mBecomeMemberBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCardDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field is nulled; the web view itself is not destroyed by this binding.
    target.mTitleContainer = null;
    target.mWebView = null;
    target.mBrowserProgressBar = null;
    target.mErrorFrame = null;
    target.mBecomeMemberBtn = null;
  }
}
