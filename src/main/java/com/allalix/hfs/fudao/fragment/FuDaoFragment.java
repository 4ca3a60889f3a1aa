/*
 * Fragment that configures a WebView, picks which tab page to load and reacts to page calls that
 * start payment or sign-up. After the view is created, initView sets up the WebView, the "HFS"
 * script bridge and the pay helper, and only then does initData choose the URL, either at once or
 * after a remote config request. loadPage shows either the page or a no-network view. The web
 * client records whether the last load failed, and resume, unhide and a bind-success event use
 * that state to run initData again. Page calls reach the fragment through a weak reference and are
 * posted to the WebView's thread.
 */
package com.allalix.hfs.fudao.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.BindSuccEvent;
import com.allalix.hfs.fudao.FuDaoActivityId;
import com.allalix.hfs.fudao.FuDaoPayHelper;
import com.allalix.hfs.fudao.FuDaoPaySuccessDialog;
import com.allalix.hfs.fudao.SignUpDialogHelper;
import com.allalix.hfs.h5.CommonJsInterface;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.YxWebViewClient;
import com.allalix.hfs4p.ConfigTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.AdvancedWebView;
import com.allalix.ui.BrowserProgressBar;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.config.entity.ControlConfig;

import java.io.Serializable;

import kotlin.Unit;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the tab's web page, picks its URL, and bridges page calls to payment and sign-up dialogs.
 * Subclasses ask for the parent's phone number when an order needs one.
 */
public abstract class FuDaoFragment extends BaseFragment {

    /**
     * onActivityResult opens the pay dialog only when this result code arrives together with
     * BIND_PHONE_REQUEST_CODE.
     */
    public static final int BIND_SUCCESS_RESULT_CODE = 1;
    public static final int BIND_PHONE_REQUEST_CODE = 100;
    protected FrameLayout rootLayout;
    private String url;
    private AdvancedWebView webView;
    private BrowserProgressBar progressBar;
    private WebViewClient webViewClient;
    private View noNetworkView;
    private View fragmentView;
    /**
     * Set by FudaoWebViewClient: cleared when a page starts and set on a load error; read in
     * onResume and onHiddenChanged.
     */
    private boolean loadFailed = false;

    //fudao
    private FuDaoPayHelper payHelper;
    /**
     * Chooses what showSuccDialog shows; the page sets it through toPay.
     */
    private boolean newSignProcess;

    private NewWebviewOpenJsInterface javascriptInterface;


    /**
     * Needs the host activity to be a BaseActivity; the request is added to the activity's
     * disposables and the progress shown here is dismissed in onValue.
     */
    private void fetchControlConfig() {
        if (getActivity() != null) {
            final BaseActivity activity = (BaseActivity) getActivity();
            activity.showProgress();
            activity.addDisposable(new ConfigTask().getControlConfig()
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<ControlConfig>>() {
                        @Override
                        public void onValue(YxHttpResult<ControlConfig> result) {
                            activity.dismissProgress();
                            ControlConfig config = result.getData();
                            boolean isPaid = false;
                            if (config != null && config.getFdTabInfo() != null) {
                                // Only landingPageType 1 selects the fee page; for example, a type
                                // of 0, a null config or a null tab info all leave isPaid false
                                // and load the free page.
                                isPaid = config.getFdTabInfo().getLandingPageType() == 1;
                            }
                            if (isPaid) {
                                url = Constants.webUrl("#/fudaoTabFeeCourse?clientType=") + "2";
                            } else {
                                url = Constants.webUrl("#/fuDaoTabFree?clientType=") + "2";
                            }
                            loadPage();
                        }
                    }));
        }
    }

    /**
     * Order of checks: isStudentClient alone gives clientType 1 with no request. Then ShieldUtil.isShielded gives the
     * free page with clientType 2. Only otherwise is the remote config fetched.
     */
    private void initData() {
        if (HfsCommonPref.isStudentClient()) {
            url = Constants.webUrl("#/fuDaoTabFree?clientType=") + "1";
            loadPage();
        } else {
            if (ShieldUtil.isShielded()) {
                url = Constants.webUrl("#/fuDaoTabFree?clientType=") + "2";
                loadPage();
            } else {
                fetchControlConfig();
            }
        }

    }

    /**
     * Must run before initData, because loadPage uses webView and noNetworkView, which are looked
     * up here.
     */
    private void initView(View view) {
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.browser_progress_bar);
        noNetworkView = view.findViewById(R.id.rl_no_network_webview);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setMixedContentAllowed(true);
        WebSettings settings = webView.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
       // The suffix is appended with no separator to the existing user agent string.
       String userAgent = webView.getSettings().getUserAgentString();
        // The user agent suffix follows the same isStudentClient flag that picks clientType in initData.
        if(HfsCommonPref.isStudentClient()){
            webView.getSettings().setUserAgentString(userAgent + "HFS_XS");
        }else{
            webView.getSettings().setUserAgentString(userAgent + "HFS_JZ");
        }
        javascriptInterface = new NewWebviewOpenJsInterface(this, (BaseActivity) getActivity(), this.webView);
        // Page scripts reach the bridge methods under the JavaScript name "HFS".
        this.webView.addJavascriptInterface(javascriptInterface, "HFS");
        this.webViewClient = new FudaoWebViewClient(progressBar);
        this.webView.setWebViewClient(this.webViewClient);
        // On payment success, a success dialog returns to the main screen when its status is 0,
        // and the current page is reloaded as it is, without picking a new URL.
        payHelper = new FuDaoPayHelper((BaseActivity) getActivity(), entity -> {
            new FuDaoPaySuccessDialog(getActivity(), status -> {
                if (status == 0) {
                    FuDaoPaySuccessDialog.backToMain(getActivity());
                }
            }).setEntity(entity).show();
            if (webView != null) {
                webView.reload();
            }
        });
        // A missing phone number is handed to the subclass through showPerfectPhoneDialog.
        payHelper.setOnPhoneMissing(() -> showPerfectPhoneDialog());
        payHelper.setActivityId(FuDaoActivityId.FUDAO_COURSE.getActivityId());
    }

    /**
     * Called by the pay helper when an order needs a phone number that is not on record.
     */
    protected abstract void showPerfectPhoneDialog();


    /**
     * With the new sign process, a success dialog with no entity is shown; otherwise the sign-up
     * dialog opens with 1.
     */
    public void showSuccDialog() {
        if (newSignProcess) {
            new FuDaoPaySuccessDialog(getActivity(), status -> {
                if (status == 0) {
                    FuDaoPaySuccessDialog.backToMain(getActivity());
                }
            }).show();
        } else {
            signUpDialog(1);
        }
    }

    /**
     * When offline, nothing is loaded and url stays set; a later reload runs initData again and
     * retries.
     */
    private void loadPage() {
        if (!NetWorkStateUtils.isNetworkAvailable(getContext())) {
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BIND_PHONE_REQUEST_CODE == requestCode && resultCode == BIND_SUCCESS_RESULT_CODE) {
            // A null bridge means initView has not run; showPayDialog also skips when payHelper is
            // null.
            if (javascriptInterface != null) {
                showPayDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccEvent(BindSuccEvent event) {
        // isAdded guards against events delivered after the fragment is detached.
        if (isAdded()) {
            reload();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and returned on later calls, but onViewCreated still runs
        // each time, so initView builds a new bridge and pay helper on the same views.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_fu_dao, container, false);
            rootLayout = fragmentView.findViewById(R.id.mRootLayout);
        }
        return fragmentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A shown fragment is reloaded only if its last load failed.
        if (!hidden && loadFailed && webView != null) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadFailed && webView != null) {
            reload();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * Runs initData rather than webView.reload, so the URL is picked again and the config may be
     * requested again; it does nothing before initView.
     */
    public void reload() {
        if (webView != null) {
            initData();
        }
    }

    /**
     * Forwards to payHelper only if it exists; the stored flag is still used by showSuccDialog.
     */
    public void setmIsNewSignProccess(boolean isNewSignProccess) {
        this.newSignProcess = isNewSignProccess;
        if (payHelper != null) {
            payHelper.setNewSignProcess(isNewSignProccess);
        }
    }

    public void showPayDialog() {
        if (payHelper != null) {
            payHelper.showPayDialog();
        }
    }

    /**
     * Empty hook that the page's fuDaoSignFormSuccess call reaches on the WebView's thread.
     */
    public void fuDaoSignFormSuccess() {

    }

    /**
     * Needs the host activity to be a BaseActivity.
     */
    public void signUpDialog(int by) {
        new SignUpDialogHelper((BaseActivity) getActivity())
                .show(by);
    }

    /**
     * Holds the fragment only weakly, so the WebView's bridge does not keep the fragment strongly
     * reachable.
     */
    private static class NewWebviewOpenJsInterface extends CommonJsInterface implements Serializable {
        private WeakReference<FuDaoFragment> reference;
        BaseActivity mContext;
        /**
         * Time of the last signUpDialog call; it starts at 0, so the first call always passes the
         * 2000 ms check.
         */
        private long mCurrentTime;

        public NewWebviewOpenJsInterface(FuDaoFragment fragment, BaseActivity context, final WebView webView) {
            super(context, webView, it -> Unit.INSTANCE);
            this.mContext = context;
            reference = new WeakReference<>(fragment);
        }

        @JavascriptInterface
        public void fuDaoSignFormSuccess() {
            // Bridge methods run on a WebView background thread, so fragment work is posted to the
            // WebView's UI thread.
            mWebView.post(() -> {
                reference.get().fuDaoSignFormSuccess();
            });
        }

        @JavascriptInterface
        public void signUpDialog(int by) {
            // The time is updated even when a call is dropped. For example, calls at 0, 1500 and
            // 3000 ms after a passing call are all dropped, because each gap is 1500 ms.
            long elapsed = System.currentTimeMillis() - mCurrentTime;
            if (elapsed > 2000) {
                mWebView.post(() -> {
                    reference.get().signUpDialog(by);
                });
            }
            mCurrentTime = System.currentTimeMillis();
        }

        @JavascriptInterface
        public void toPay(String[] ids, boolean newSignProcess) {
            // Both posts run in order on the same queue, so the pay helper has the new flag before
            // showPayDialog runs.
            mWebView.post(() -> {
                reference.get().setmIsNewSignProccess(newSignProcess);
            });
            // When isUserFlagOn() is true, a toast replaces the pay dialog.
            if (!HfsCommonPref.isUserFlagOn()) {
                mWebView.post(() -> {
                    reference.get().showPayDialog();
                });

            } else {
                mWebView.post(() -> {
                    ToastUtils.showShortText(mContext, "您已购买过好分数一对一提升课，请勿重复购买");
                });
            }

        }
    }

    /**
     * Inner, not static, so it can write the enclosing fragment's loadFailed.
     */
    private class FudaoWebViewClient extends YxWebViewClient {

        public FudaoWebViewClient(BrowserProgressBar progressBar) {
            super(progressBar);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page start clears the flag, so a later successful load stops the reloads on
            // resume and unhide.
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the failure so the next onResume or unhide runs reload.
            loadFailed = true;
        }
    }
}
