/*
 * Adds one-key phone-number registration through the JVerification SDK to the inherited login
 * screen, which ARouter serves at /app/loginActivity. A tap on registerButton runs
 * startOneKeyLogin once privacy is agreed, either beforehand or through PrivacyDialog.
 * startOneKeyLogin initialises the SDK if needed and then calls setupLoginAuthPage, which styles
 * the SDK's auth page and calls loginAuth on a worker thread. The auth page's login button is
 * routed through showPrivacyAuthDialog, whose text comes from buildPrivacyText and
 * joinPrivacyNames. A successful result goes to presenter.loginByPhone, and most failures fall
 * back to openRegister.
 */
package com.allalix.hfs4p.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyLoginBtClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.allalix.button.YxButton;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.action.ActionPointHelper;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.view.PrivacyDialog;
import com.allalix.hfs4p.R;
import com.allalix.user.start.activity.LoginActivity;
import com.allalix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Route(path = "/app/loginActivity")
public class ParentLoginActivity extends LoginActivity {
    /**
     * Last auth page event code seen by the AuthPageEventListener; setupLoginAuthPage resets it to
     * 0 before each attempt.
     */
    public int verifyState = 0;

    /**
     * Reports registration funnel points; it is created in initSubclassViews, so every report call
     * below needs that method to have run first.
     */
    public ActionPointHelper actionPointHelper = null;

    /**
     * Dialog built by showPrivacyAuthDialog; its close icon and OK button read this field at click
     * time, after it has been assigned.
     */
    public Dialog authDialog = null;

    /**
     * Wires the carrier SDK's page-in listener and the register button, whose listener starts the
     * one-key flow.
     */
    @Override
    public void initSubclassViews() {
        actionPointHelper = new ActionPointHelper(this);
        JVerificationInterface.setDebugMode(false);
        GenAuthnHelper mAuthnHelper = GenAuthnHelper.getInstance(this);
        /**
         * 页面监听，监听统一认证SDK登录授权页拉起时机
         */
        mAuthnHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject resultObject) {
                // The loading indicator is hidden only for result code "200087"; other codes leave
                // it shown.
                if (resultCode.equals("200087")) {
                    dismissLoading();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored so the flow does not start twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // With privacy already agreed, the SDK's data collection is enabled with that
                // flag, the tap is reported and the flow starts; otherwise PrivacyDialog must be
                // agreed first, and declining does nothing.
                if (HfsCommonPref.isAgreedPrivacy()) {
                    JCollectionAuth.setAuth(getApplicationContext(), HfsCommonPref.isAgreedPrivacy());
                    actionPointHelper.reportRegister("dl_zc");
                    startOneKeyLogin();
                }else {
                    showPrivacyDialog(new PrivacyDialog.onClickAgreeListener() {

                        @Override
                        public void onAgree() {
                            // Records the choice before starting; this path makes neither the
                            // setAuth call nor the dl_zc report done in the branch above.
                            CommonSPCache.setLoginPrivilegeChoice(true);
                            startOneKeyLogin();
                        }

                        @Override
                        public void onDisagree() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Closes any open SDK auth page and drops its pre-login cache before the activity itself is
     * torn down.
     */
    @Override
    public void onDestroy() {
        JVerificationInterface.dismissLoginAuthActivity();
        JVerificationInterface.clearPreLoginCache();
        super.onDestroy();
    }

    /**
     * Called by the SDK when its login button is pressed; login goes on only when the user taps
     * OK, through mJVerifyLoginBtClickCallback.login(), while the close icon just dismisses.
     */
    public final void showPrivacyAuthDialog(final List<PrivacyBean> privacyBeanList, Activity activity, final JVerifyLoginBtClickCallback mJVerifyLoginBtClickCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.custom_dialog2);
        View privacyLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_jiguang, null);
        TextView titleTv = (TextView) privacyLayout.findViewById(R.id.titleTv);
        ImageView titleRightIv = (ImageView) privacyLayout.findViewById(R.id.titleRightIv);
        TextView contentTv = (TextView) privacyLayout.findViewById(R.id.contentTv);
        YxButton okBtn = (YxButton) privacyLayout.findViewById(R.id.okBtn);

        titleTv.setText("请阅读并同意以下条款");
        titleRightIv.setOnClickListener(v -> authDialog.dismiss());

        SpannableStringBuilder privacyBuilder = buildPrivacyText(privacyBeanList);
        contentTv.setText(privacyBuilder);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps, and pressed links
        // are highlighted with c01.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(ContextCompat.getColor(this, R.color.c01));

        okBtn.setOnClickListener(v -> {
            authDialog.dismiss();
            mJVerifyLoginBtClickCallback.login();
        });

        authDialog = builder.create();
        authDialog.show();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown and would replace an earlier one.
        authDialog.getWindow().setContentView(privacyLayout);
    }

    /**
     * Colours and links the first three bracketed names in joinPrivacyNames' text; span k opens
     * entry k of privacyBeanList in WebViewActivity, so the list needs at least three entries.
     * Example: names A, B, C give "同意《A》、《B》及《C》", and the spans cover [2,5), [6,9) and [10,13),
     * each including both brackets.
     */
    public final SpannableStringBuilder buildPrivacyText(List<PrivacyBean> privacyBeanList) {
        final String privacyText = joinPrivacyNames(privacyBeanList);
        final int clickStart1 = privacyText.indexOf("《");
        final int clickStart2 = privacyText.indexOf("《", clickStart1 + 1);
        final int clickStart3 = privacyText.indexOf("《", clickStart2 + 1);
        // Each end is one past its closing bracket, and each later search starts after the
        // previous end, so a bracket inside a name would shift every later span.
        final int clickEnd1 = privacyText.indexOf("》") + 1;
        final int clickEnd2 = privacyText.indexOf("》", clickEnd1 + 1) + 1;
        final int clickEnd3 = privacyText.indexOf("》", clickEnd2 + 1) + 1;
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append(privacyText);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(ParentLoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", privacyBeanList.get(0).getUrl());
                ParentLoginActivity.this.startActivity(intent);
            }

            // Overriding without calling super removes both the underline and the default link
            // colour, so the ForegroundColorSpans below supply the colour.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(ParentLoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", privacyBeanList.get(1).getUrl());
                ParentLoginActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(ParentLoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", privacyBeanList.get(2).getUrl());
                ParentLoginActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // All three names get the same colour: r25 on the student client, y04 otherwise.
        int color = HfsApp.getInstance().isStudentClient() ? R.color.r25 : R.color.y04;
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(this,
                color));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this,
                color));
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(ContextCompat.getColor(this,
                color));

        spannableBuilder.setSpan(foregroundColorSpan1, clickStart1, clickEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(foregroundColorSpan2, clickStart2, clickEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(foregroundColorSpan3, clickStart3, clickEnd3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableBuilder.setSpan(clickableSpan1, clickStart1, clickEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(clickableSpan2, clickStart2, clickEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(clickableSpan3, clickStart3, clickEnd3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableBuilder;
    }

    /**
     * Builds "同意" followed by each name wrapped in 《》, separated by "、", except that "及" comes
     * before the last name. Example: A, B, C give "同意《A》、《B》及《C》"; one name gives "同意《A》"; an
     * empty list gives just "同意".
     */
    public static String joinPrivacyNames(List<PrivacyBean> privacyBeanList) {
        StringBuilder stringBuilder = new StringBuilder("同意");
        for (int i = 0; i < privacyBeanList.size(); i++) {
            stringBuilder.append("《");
            stringBuilder.append(privacyBeanList.get(i).getName());
            stringBuilder.append("》");
            if (i < privacyBeanList.size() - 1) {
                if (i == privacyBeanList.size() - 2) {
                    stringBuilder.append("及");
                } else {
                    stringBuilder.append("、");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Shows loading, then goes to setupLoginAuthPage. It goes there directly if the SDK is already
     * initialised, or after init reports code 8000. Any other init code reports dl_zc_yjzcsq_sb,
     * hides loading and falls back to openRegister.
     */
    public final void startOneKeyLogin() {
        showLoading();
        if (JVerificationInterface.isInitSuccess()) {
            setupLoginAuthPage();
        } else {
            JVerificationInterface.init(this.getApplication(), ((code, message) -> {
                if (code == 8000) {
                    setupLoginAuthPage();
                } else {
                    actionPointHelper.reportRegister("dl_zc_yjzcsq_sb");
                    dismissLoading();
                    openRegister();
                }
            }));
        }
    }

    public final void setupLoginAuthPage() {
        // Any auth page still open is closed and verifyState is reset, so each attempt starts
        // afresh.
        JVerificationInterface.dismissLoginAuthActivity();
        verifyState = 0;
        // If the SDK reports one-key verification unavailable on this device, the same fallback as
        // a failed init runs.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            actionPointHelper.reportRegister("dl_zc_yjzcsq_sb");
            dismissLoading();
            openRegister();
            return;
        }
        // Two entries are supplied, with the license URL and the policy URL; the policy URL has
        // "0" appended.
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        PrivacyBean privacy1 = new PrivacyBean("应用使用许可", Constants.USE_LICENSE_URL,
                "并使用本机号码登录，登录即同意");
        PrivacyBean privacy2 = new PrivacyBean("隐私政策", Constants.PRIVACY_POLICY_URL + "0",
                "、");
        privacyBeans.add(privacy1);
        privacyBeans.add(privacy2);


        // Back icon for the SDK's privacy web page, placed 14dp from the left and vertically
        // centred.
        ImageView mPrivacyImageView = new ImageView(this);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.leftMargin = CommonUtils.dp2px(14);
        imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mPrivacyImageView.setLayoutParams(imageLayoutParams);
        mPrivacyImageView.setImageResource(R.drawable.nav_icon_back);

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(0, CommonUtils.dip2px(this, 438), 0, 0);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Text view reading "register with another phone number", placed 438dp from the top and
        // centred horizontally; tapping it logs uc_zc_Bqtsjhzc and opens ordinary registration.
        TextView zcPt = new TextView(this);
        zcPt.setText("其他手机号注册");
        zcPt.setTextColor(Color.parseColor("#939393"));
        zcPt.setTextSize(12);
        zcPt.setLayoutParams(textLayoutParams);

        // Login button presses are handed to showPrivacyAuthDialog through setLoginActionListener.
        // The button is as wide as the screen minus 31dp on each side, converted back to dp: a
        // 1080px screen at density 3 gives 1080 - 186 = 894px, or 298dp.
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .addCustomView(zcPt, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        UmengEvent.onEvent(ParentLoginActivity.this, "uc_zc_Bqtsjhzc");
                        openRegister();
                    }
                })
                .setLoginActionListener((context, activity, privacyNameAndUrlBeanList, mJVerifyLoginBtClickCallback) ->
                        showPrivacyAuthDialog(privacyNameAndUrlBeanList, activity, mJVerifyLoginBtClickCallback))
                .setNavColor(Color.WHITE)
                .setNavTextColor(Color.parseColor("#333333"))
                .setNavText("欢迎注册好分数")
                .setNavReturnImgPath("nav_icon_back")
                .setNavTextSize(18)
                .setNavTextBold(true)
                .setNavReturnBtnWidth(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setNavReturnBtnHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setNavReturnBtnOffsetX(14)
                .setStatusBarColorWithNav(true)
                .setLogoImgPath("icon_one_login_logo")
                .setLogoWidth(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setLogoHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setLogoOffsetY(90)
                .setNumberColor(Color.parseColor("#333333"))
                .setNumberSize(25)
                .setNumFieldOffsetY(300)
                .setNumberTextBold(true)
                .setLogBtnOffsetY(381)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath("bg_ffba1d_corner_100")
                .setLogBtnTextBold(true)
                .setLogBtnText("本机号码一键注册")
                .setLogBtnTextSize(14)
                .setLogBtnWidth(CommonUtils.px2dp(CommonUtils.getScreenWidth(this) - 2 * CommonUtils.dp2px(31)))
                .setLogBtnHeight(35)
                .setSloganTextColor(Color.parseColor("#B1B1B1"))
                .setSloganOffsetY(338)
                .setSloganTextSize(11)
                .setAppPrivacyColor(Color.parseColor("#B1B1B1"), getResources()
                        .getColor(R.color.y04))
                .setPrivacyMarginL(14)
                .setPrivacyMarginR(14)
                .setPrivacyMarginB(20)
                .setCheckedImgPath("popup_chosen_jz")
                .setUncheckedImgPath("selector_oval_select_yellow")
                .setPrivacyCheckboxSize(11)
                .setPrivacyText("同意", "")
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyNameAndUrlBeanList(privacyBeans)
                .setPrivacyNavColor(Color.WHITE)
                .setPrivacyNavReturnBtn(mPrivacyImageView)
                .setPrivacyNavTitleTextColor(Color.BLACK)
                .build();

        // The config is applied and the pre-login cache cleared before loginAuth, so the page
        // opens with this styling.
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
        JVerificationInterface.clearPreLoginCache();
        // loginAuth runs on a new thread; its result is posted back with runOnUiThread because
        // handling it touches views and starts activities.
        new Thread(() ->
                JVerificationInterface.loginAuth(this, false, new VerifyListener() {
                    @Override
                    public void onResult(final int code, final String content, final String operator, final JSONObject status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Every result closes the auth page and hides loading first.
                                JVerificationInterface.dismissLoginAuthActivity();
                                dismissLoading();
                                // Code 6002 ends the flow with nothing more. Code 6000 passes
                                // content as loginByPhone's second argument. Any other code
                                // reports yjzcsqy_yjzc_hqsjh_sb and falls back to openRegister.
                                if (code == 6002) {
                                    return;
                                } else if (code == 6000) {
                                    presenter.loginByPhone(null, content, null);
                                } else {
                                    actionPointHelper.reportRegister("yjzcsqy_yjzc_hqsjh_sb");
                                    openRegister();
                                }
                            }
                        });
                    }
                }, new AuthPageEventListener() {
                    @Override
                    public void onEvent(int eventCode, String content) {
                        // Every event code is stored, but only codes 2 and 8 are reported, under
                        // dl_zc_yjzcsq_cg and yjzcsqy_yjzc.
                        verifyState = eventCode;
                        if (eventCode == 2) {
                            actionPointHelper.reportRegister("dl_zc_yjzcsq_cg");
                        }
                        if (eventCode == 8) {
                            actionPointHelper.reportRegister("yjzcsqy_yjzc");
                        }
                    }
                }))
                .start();

    }
}
