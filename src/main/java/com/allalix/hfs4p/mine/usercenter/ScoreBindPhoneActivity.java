/*
 * Binds a phone number to the current account with an SMS code, calling AccountApi directly
 * through RxJava observables that are observed on the main thread. The send-code subscription is
 * kept so onDestroy can drop it, and a successful send starts a 60-second countdown on the
 * get-code button. A successful bind saves the phone in UserSession and then loads the account
 * status through AccountPresenter with an AccountStatusCallback wrapping this activity.
 * requestUserInfo fetches CookieInfo from the school-config endpoint, stores it along with the
 * user level, and then calls notifyChildrenSwitched. That method posts a SwitchChildrenEvent, sets
 * RESULT_OK and closes the screen.
 */
package com.allalix.hfs4p.mine.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.event.SwitchChildrenEvent;
import com.allalix.hfs4p.mine.api.AccountApi;
import com.allalix.hfs4p.mine.util.VerifyCodeTimer;
import com.allalix.hfs4p.mine.presenter.AccountPresenter;
import com.allalix.hfs4p.start.entity.CookieInfo;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResponseListener;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.YxAlertDialog;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ScoreBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;
    private EditText phoneNumberEdit;
    private EditText verifyCodeEdit;
    /**
     * Package-private and read by the anonymous subscriber, which builds the countdown on it.
     */
    Button getCodeButton;
    /**
     * Created on the first successful send and reused; cancel and start restart it from its full
     * span.
     */
    VerifyCodeTimer countDownTimer;
    /**
     * Holds the latest send-code subscription so onDestroy can unsubscribe it; each tap on
     * get-code overwrites it.
     */
    private Subscription verifyCodeSubscription;
    private AccountApi accountApi = new AccountApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verifycode);
        initTitle();
        initViews();
    }

    private void initViews() {
        phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifucode);
        getCodeButton = (Button) findViewById(R.id.btn_get_verifycode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_next)).setText(R.string.bind);
        findViewById(R.id.tv_not_receive_verifycode).setOnClickListener(this);
    }

    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(R.string.active_account);
        titleView.setTextButton(R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so the close analytics event is logged for
                // both the text button and the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "click_activation_account_close");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late send-code reply from touching the dialog or the button after
        // the activity is destroyed.
        if (verifyCodeSubscription != null) {
            verifyCodeSubscription.unsubscribe();
            verifyCodeSubscription = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verifycode:
                String phoneNumber = phoneNumberEdit.getText().toString();
                // As in registration, an empty or badly formatted number stops here with a dialog,
                // before the progress indicator is shown.
                if (TextUtils.isEmpty(phoneNumber)) {
                    showMessageDialog("\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
                    return;
                }
                if (!Utils.isPhoneNumber(phoneNumber)) {
                    showMessageDialog("\u8f93\u5165\u624b\u673a\u683c\u5f0f\u6709\u8bef");
                    return;
                }
                showProgress(getString(R.string.progressloading));
                verifyCodeSubscription = accountApi.sendVerifyCode(phoneNumberEdit.getText()
                        .toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed send only dismisses the progress indicator; no message
                                // is shown from here.
                                dismissProgress();
                            }

                            @Override
                            public void onNext(Object o) {
                                dismissProgress();
                                // 获取倒数计时器
                                if (countDownTimer == null) {
                                    // 60 * 1000 gives a 60000 ms span with a 500 ms interval; the
                                    // first text carries a %1$s placeholder.
                                    countDownTimer = new VerifyCodeTimer(60 * 1000,
                                            500, getCodeButton, "%1$s\u79d2", "\u91cd\u65b0\u9a8c\u8bc1");
                                }
                                countDownTimer.cancel();
                                countDownTimer.start();
                            }
                        });
                break;
            case R.id.btn_next:
                // Declared final because the bind subscriber reads it later to store the number.
                final String phoneNumber_ = phoneNumberEdit.getText().toString();
                String verifyCode_ = verifyCodeEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber_)) {
                    showMessageDialog("\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
                    return;
                }
                if (!Utils.isPhoneNumber(phoneNumber_)) {
                    showMessageDialog("\u8f93\u5165\u624b\u673a\u683c\u5f0f\u6709\u8bef");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode_)) {
                    showMessageDialog("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }
                MobclickAgent.onEvent(this, "click_activation_account");
                showProgress(getString(R.string.progressloading));
                // The bind subscription is not stored in any field, so onDestroy does not
                // unsubscribe it.
                accountApi.bindPhone(phoneNumber_, verifyCode_)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed bind only clears the progress indicator and leaves the
                                // inputs for another try.
                                dismissProgress();
                            }

                            @Override
                            public void onNext(Object o) {
                                // The phone is saved to the session before the status reload, so
                                // code that runs after the reload sees the bound number.
                                UserSession.setPhoneNumber(phoneNumber_);
                                dismissProgress();
                                loadAccountStatus();// 更新绑定学生号
                            }
                        });
                break;
            case R.id.tv_not_receive_verifycode:
                showNoReceiveCodeDialog();
                break;
        }
    }


    /**
     * 显示未收到验证码的解决方法提示对话框
     */
    private void showNoReceiveCodeDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alert_dialog_text, null);
        builder.setTitle(R.string.no_receive_verifycode_question_title)
                .setView(view)
                .setPositiveButton(R.string.i_know, null);
        TextView text = (TextView) view.findViewById(R.id.message);
        text.setText(R.string.no_receive_verifycode_cause);
        text.setGravity(Gravity.LEFT);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        builder.create().show();
    }


    /**
     * 加载账号绑定状态
     */
    public void loadAccountStatus() {
        // A new presenter is built for each call, and its results go to an AccountStatusCallback
        // that wraps this activity instead of the activity itself.
        new AccountPresenter(new AccountStatusCallback(this)).loadAccountStatus();
    }

    /**
     * 重新获取CookieInfo
     */
    public void requestUserInfo() {
        // The request carries the current session token, and its address is built from the
        // HAOFENSHU URL type and the school-config path.
        HttpRequest request = new HttpRequest(UserSession.getToken());
        request.setUrl(UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.SCHOOL_CONFIG_PATH));
        // The anonymous TypeToken subclass keeps the full generic type, so Gson parses the reply
        // into YxHttpResult<CookieInfo>.
        request.setType(new TypeToken<YxHttpResult<CookieInfo>>() {
        }.getType());
        // The school-config path also serves as the funcId passed back to the listener callbacks.
        HttpRequests.execute(App.getContext(), request, YXServerAPI.SCHOOL_CONFIG_PATH,
                new YxHttpResponseListener<Object>() {
                    @Override
                    public void onPreExecute(String funcId) {
                    }

                    @Override
                    public void onPostExecute(String funcId) {
                    }

                    @Override
                    public <T> void onResult(String funcId, YxHttpResult<T> result) {
                        // The cast depends on the type set above; the user level is copied out
                        // separately after the whole cookie info is saved.
                        CookieInfo cookieInfo = (CookieInfo) result.getData();
                        UserSession.saveCookieInfo(cookieInfo);
                        UserSession.setUserLevel(cookieInfo.getUserLevel());
                        // Closing the screen waits until the cookie info and user level are
                        // stored, so listeners of the event read fresh session data.
                        ScoreBindPhoneActivity.this.notifyChildrenSwitched();

                    }

                    @Override
                    public void onError(String funcId, YxHttpResult result) {
                        // The result is checked for null before its message is shown.
                        if (result != null) {
                            result.showMessage(ScoreBindPhoneActivity.this);
                        }
                    }
                });
    }

    public void notifyChildrenSwitched() {
        // Posts the event on the default EventBus so subscribers can refresh their data, then
        // returns RESULT_OK to the caller and finishes.
        EventBus.getDefault().post(new SwitchChildrenEvent());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 显示对话框
     */
    private void showMessageDialog(String message) {
        // Single-button dialog used for every local validation failure on this screen.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }
}
