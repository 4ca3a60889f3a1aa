/*
 * Exposes native actions to JavaScript running in a WebView. Each @JavascriptInterface method is
 * an entry point the page can call, and it either starts an activity, routes through the app's
 * navigators, logs an analytics event or calls back into the page. Android delivers these calls on
 * the WebView's bridge thread, not the main thread. So methods that touch the WebView or the UI
 * post their work to the main looper or runOnUiThread first, while plain startActivity calls are
 * made directly. The activity and WebView passed to the constructor are the only state, and every
 * method shares them.
 */
package com.allalix.hfs.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.router.ArouterNavigator;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.enums.ExamPage;
import com.allalix.hfs.error.activity.ErrorExportActivity;
import com.allalix.hfs.fudao.DravotecLauncher;
import com.allalix.hfs.credit.launch.ResultLauncher;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.mine.view.WalletActivity;
import com.allalix.hfs.recharge.RechargeActivity;
import com.allalix.hfs.recharge.fudaoLessonPackages.FudaoGoodListActivity;
import com.allalix.hfs.score.ScoreNavigator;
import com.allalix.hfs.utils.MemberRouter;
import com.allalix.hfs.utils.NetworkUtils;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.callback.HttpResultCallback;
import com.allalix.networkmodule.json.GsonUtils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.okhttp.cookie.CookieStore;
import com.allalix.utils.CollectionUtils;
import com.allalix.yxrequest.config.entity.AdData;

import java.io.Serializable;
import java.util.List;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface implements JavascriptBridge, Serializable {
    /**
     * Both fields are set once in the constructor and never reassigned; mActivity serves as the
     * Context, the navigation origin and the owner of finish() and subscriptions.
     */
    private BaseActivity mActivity;
    private WebView mWebView;

    public CommonJsInterface(BaseActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @JavascriptInterface
    @Override
    public void open(String url) {
        // The page's url is forwarded unchanged under the "url" extra, so an empty or null value
        // reaches WebViewActivity as is.
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void redirectLogin() {
    }

    @JavascriptInterface
    @Override
    public void shareRedPacket(String[] params) {

    }

    @JavascriptInterface
    @Override
    public void memberIntro() {

    }

    @JavascriptInterface
    @Override
    public void showShare(boolean show) {

    }

    @JavascriptInterface
    @Override
    public void targetChange(boolean openTarget) {

    }

    @JavascriptInterface
    @Override
    public void setTitle(String s) {

    }

    @JavascriptInterface
    @Override
    public void setShareBadgeUrl(String s) {

    }

    @JavascriptInterface
    @Override
    public void setShareForecastScore(String s) {

    }

    @JavascriptInterface
    @Override
    public void upgradeFirst() {

    }

    @JavascriptInterface
    @Override
    public void upgradeSecond() {

    }

    @JavascriptInterface
    @Override
    public void upgradeThird() {

    }

    @JavascriptInterface
    @Override
    public void upgradeFourth() {

    }

    @JavascriptInterface
    @Override
    public void finishPage() {
        // Closes the whole hosting activity, not just the web page.
        mActivity.finish();
    }

    @JavascriptInterface
    @Override
    public void reLogin() {
        // Connectivity is sampled on the bridge thread before posting, so the main-thread task
        // only chooses between reloading the current page and showing the network error toast
        // without reloading.
        final boolean connected = NetworkUtils.isConnected();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected)
                    mWebView.reload();
                else
                    Toast.makeText(mActivity, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @JavascriptInterface
    @Override
    @Deprecated
    public void getWebCookie() {
        final JSONObject json = new JSONObject();
        try {
            // Produces a one-key object such as {"isUserLogin":true}.
            json.put("isUserLogin", MembershipHelper.isLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A javascript: URL makes the page run HFS.setWebCookie with the object literal
                // inlined, e.g. HFS.setWebCookie({"isUserLogin":false}); loadUrl must run on the
                // main thread, hence the post.
                mWebView.loadUrl("javascript:HFS.setWebCookie(" + json.toString() + ")");
            }
        });

    }

    @JavascriptInterface
    public String getCookie() {
        // A fresh CookieStore is built on each call and its stored cookies are read; nothing is
        // cached between calls.
        List<Cookie> cookies = new CookieStore(mActivity).getCookies();
        String res = "";
        if (!CollectionUtils.isEmpty(cookies)) {
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                // The separator goes only between entries, so two cookies A and B give "A;B" with
                // no trailing ';', where each entry is the cookie's toString() form; an empty list
                // returns "".
                if (res.length() > 0) {
                    res += ";";
                }
                res = res + cookie;
            }
        }
        // cookie values are session secrets and are not written to the log
        EventLogger.debug("----getCookie----");
        return res;
    }

    @JavascriptInterface
    @Override
    public void UMengEvent(String eventId) {
        // The event id from the page is logged and then passed unchanged to MobclickAgent.onEvent
        // with the activity as context.
        EventLogger.debug("----UMengEvent----" + eventId);
        MobclickAgent.onEvent(mActivity, eventId);
    }

    @JavascriptInterface
    @Override
    public void loadFinish() {
    }

    @JavascriptInterface
    @Override
    public void sharePage(String[] shareInfo) {

    }

    @JavascriptInterface
    @Override
    public void memberDetail() {
        ArouterNavigator.getInstance().navigate(mActivity, UrlHelper.url("mine/memberCenter")).go();
    }

    @JavascriptInterface
    @Override
    public void memberPay() {
        // The only difference from coinPay is this extra: 0 here, 1 there, on the same
        // RechargeActivity.
        int payType = 0;
        Intent intent = new Intent(mActivity, RechargeActivity.class);
        intent.putExtra("extra_page", payType);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void coinDetail() {
        ArouterNavigator.getInstance().navigate(mActivity, UrlHelper.url("app/XuebiActivity")).go();
    }

    @JavascriptInterface
    @Override
    public void coinPay() {
        int payType = 1;
        Intent intent = new Intent(mActivity, RechargeActivity.class);
        intent.putExtra("extra_page", payType);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void classTravel() {
        // The five score methods each map to one ExamPage constant through
        // ScoreNavigator.openPage; adding a page means a new constant and a new bridge method.
        ScoreNavigator.openPage(mActivity, ExamPage.CLASS_CROSS);
    }

    @JavascriptInterface
    @Override
    public void simulationResult() {
        ScoreNavigator.openPage(mActivity, ExamPage.SIMULATION_SCORE);
    }

    @JavascriptInterface
    @Override
    public void resultReport() {
        ScoreNavigator.openPage(mActivity, ExamPage.SCORE_REPORT);
    }

    @JavascriptInterface
    @Override
    public void subjectAnalysis() {
        ScoreNavigator.openPage(mActivity, ExamPage.RANK_ANALYSIS);
    }

    @JavascriptInterface
    @Override
    public void questionAnalysis() {
        ScoreNavigator.openPage(mActivity, ExamPage.PAPER_ANALYSIS);
    }

    @JavascriptInterface
    @Override
    public void errorBook() {
        // Uses UrlHelper.errorUrl rather than UrlHelper.url, so this route is built by a different
        // path helper from the other router calls.
        ArouterNavigator.getInstance().navigate(mActivity, UrlHelper.errorUrl("error/ErrorSubjectListActivity")).go();
    }

    @JavascriptInterface
    @Override
    public void exportErrorBook() {
        mActivity.startActivity(new Intent(mActivity, ErrorExportActivity.class));
    }

    @JavascriptInterface
    @Override
    public void improveScore() {
        // improveScore, improveScoreReport, myAssessment, psychoAssessment, onlineTutor and
        // onlineCustomer all make this same call with no argument telling them apart, so all six
        // open whatever module the navigator chooses.
        AppConfig.getInstance().getModuleNavigator().openModule(mActivity);
    }

    @JavascriptInterface
    @Override
    public void improveScorePlan() {
        ArouterNavigator.getInstance().navigate(mActivity, UrlHelper.url(("app/MentionFenActivity"))).go();
    }


    @JavascriptInterface
    @Override
    public void improveScoreReport() {
        AppConfig.getInstance().getModuleNavigator().openModule(mActivity);
    }

    @JavascriptInterface
    @Override
    public void personalInfo() {
        ArouterNavigator.getInstance().navigate(mActivity, UrlHelper.url("app/PersonalInfoActivity")).go();
    }

    @JavascriptInterface
    @Override
    public void myWallet() {
        mActivity.startActivity(new Intent(mActivity, WalletActivity.class));
    }

    @JavascriptInterface
    @Override
    public void setting() {
        ArouterNavigator.getInstance().navigate(mActivity, UrlHelper.url("app/SettingActivity")).go();
    }

    @JavascriptInterface
    @Override
    public void myAssessment() {
        AppConfig.getInstance().getModuleNavigator().openModule(mActivity);
    }

    @JavascriptInterface
    @Override
    public void prizeActivity() {
        ArouterNavigator.getInstance().navigate(mActivity, UrlHelper.url("app/PrizeActivity")).go();
    }

    @JavascriptInterface
    @Override
    public void psychoAssessment() {
        AppConfig.getInstance().getModuleNavigator().openModule(mActivity);
    }

    @JavascriptInterface
    @Override
    public void onlineTutor() {
        AppConfig.getInstance().getModuleNavigator().openModule(mActivity);
    }

    @JavascriptInterface
    @Override
    public void newMemberDetail(String s) {
        // The page's string is handed to MemberRouter untouched; newMemberPay does the same with
        // openPay.
        MemberRouter.openDetail(mActivity, s);
    }

    @JavascriptInterface
    @Override
    public void newMemberPay(String s) {
        MemberRouter.openPay(mActivity, s);
    }

    @JavascriptInterface
    @Override
    public void wakeDravotec(String s) {
        // The argument s is ignored; the launcher runs on the UI thread through the activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DravotecLauncher().launch(mActivity);
            }
        });

    }

    @JavascriptInterface
    @Override
    public void onlineCustomer() {
        AppConfig.getInstance().getModuleNavigator().openModule(mActivity);
    }

    @JavascriptInterface
    @Override
    public void turnLiveCourse(String id) {
        // The page-supplied id travels as the "extra_courseid" string with no check, so an empty
        // id still opens the course intro route.
        ArouterNavigator.getInstance().navigate(mActivity, UrlHelper.liveUrl("live/activity/course_intro")).withString("extra_courseid", id).go();
    }

    @JavascriptInterface
    @Override
    public void turnPeriod() {
        // The result-based launch and the subscription are set up from the main thread, not the
        // bridge thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, FudaoGoodListActivity.class);
                // Request code 10 identifies this launch; the returned subscription is registered
                // with mActivity through addSubscription.
                mActivity.addSubscription(new ResultLauncher(mActivity).withIntent(intent, 10).subscribe(new HttpResultCallback<YxHttpResult>() {
                    @Override
                    public void onResult(YxHttpResult result) {
                        // Only a successful result closes the hosting page; any other result
                        // leaves it open.
                        if (result.isSuccess()) {
                            mActivity.finish();
                        }
                    }
                }));
            }
        });
    }

    @JavascriptInterface
    @Override
    public void feedLikeStat(int i, int i1) {
    }

    @JavascriptInterface
    @Override
    public void feedDetailStat(String s) {
    }

    @JavascriptInterface
    @Override
    public void feedLikeCount(int i, int i1) {
    }

    @JavascriptInterface
    @Override
    public void adJump(String s) {
        // There are three silent exits: an empty string, a null parse result and a null intent
        // from buildAdIntent; the activity starts only when all three checks pass.
        if (!TextUtils.isEmpty(s)) {
            AdData data = GsonUtils.fromJson(s, AdData.class);
            if (data != null) {
                Intent intent = AppConfig.getInstance().getModuleNavigator().buildAdIntent(mActivity, data);
                if (intent != null) {
                    mActivity.startActivity(intent);
                }
            }
        }
    }
}
