/*
 * Waits for a student binding to take effect on the server by polling the user snapshot during a
 * 30-second countdown, while the back key is blocked. A snapshot whose linked student is present
 * and not virtual counts as success. The countdown then stops, third-party setup runs, and the
 * main screen opens either directly or after a stored invitation code is checked through
 * InviteHelper. If the countdown runs out, a dialog offers a retry, which restarts the countdown,
 * or a jump to the main screen. Every path to the main screen goes through gotoMainAndFinish
 * except that dialog's cancel button, which navigates without running tasks or posting
 * BindSuccEvent.
 */
package com.allalix.user.bind.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.Invite.InviteContract;
import com.allalix.hfs.Invite.InviteHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.BindSuccEvent;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.task.TaskPresenter;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.DialogView1a;
import com.allalix.yxrequest.Invite.InviteeStatus;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.enums.DeviceType;
import com.allalix.yxrequest.task.TASK_IDS;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/user/bind/activity/BindLoadingActivity")
public class BindLoadingActivity extends BaseActivity implements InviteContract.InviteView {
    /**
     * Handle of the running countdown. It is disposed before each restart and on success, so only
     * one countdown drives the label and the polling.
     */
    public Disposable countDownDisposable;
    public TextView countDownText;
    public UserCenterService userService = ServiceCreator.create(UserCenterService.class);
    /**
     * Both the number of ticks and the base for the remaining seconds shown on screen.
     */
    public int countDownSeconds = 30;
    /**
     * Page address passed to the main screen as the h5 extra; while empty, no extra is added.
     */
    public String h5Url = "";
    public InviteHelper inviteHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_loading);
        initWindow();
        countDownText = (TextView) findViewById(R.id.tvCountDownTime);
        startCountDown();
    }

    // The back key is swallowed while the binding is being checked
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the existing instance receives a new intent, the countdown restarts from its full
        // length.
        startCountDown();
    }

    public final void showBindFailedDialog() {
        AfdDialogsKt.showSimpleDialog(this, new Function1<DialogView1a, Unit>() {
            @Override
            public Unit invoke(DialogView1a dialogView1a) {
                dialogView1a.setDialogTitle("\u6e29\u99a8\u63d0\u9192");
                dialogView1a.setContent("\u7ed1\u5b9a\u5b66\u751f\u5931\u8d25\uff0c\u540e\u53f0\u540c\u6b65\u5b66\u751f\u4fe1\u606f\u6709\u5ef6\u8fdf\uff0c\u60a8\u53ef\u4ee5\u91cd\u542fApp\uff0c\u6216\u8005\u6267\u884c\u4ee5\u4e0b\u64cd\u4f5c");
                // Tapping outside cannot close the dialog, so the user must choose retry or
                // cancel.
                dialogView1a.getDialog().setCanceledOnTouchOutside(false);
                dialogView1a.setOkButton("\u91cd\u8bd5", true, new Function1<Dialog, Unit>() {
                    @Override
                    public Unit invoke(Dialog dialog) {
                        startCountDown();
                        return Unit.INSTANCE;
                    }
                });
                dialogView1a.setCancelButton("\u53d6\u6d88", true, new Function1<Dialog, Unit>() {
                    @Override
                    public Unit invoke(Dialog dialog) {
                        // Cancel still runs third-party setup and calls isCheckedBind(false)
                        // before opening the main screen.
                        ThirdInitUtils.init();
                        HfsApp.getInstance().isCheckedBind(false);
                        Postcard postcard = ARouter.getInstance().build("/app/mainActivity");
                        // NEW_TASK with CLEAR_TASK clears the current task, so the main screen
                        // becomes its only activity.
                        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .navigation();
                        finish();
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        }).show();
    }

    public final void onBindSuccess() {
        ToastUtils.showShortText(this, "\u7ed1\u5b9a\u6210\u529f");
        // Disposing here stops the completion callback, so the failure dialog does not appear
        // after a success.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        UmengEvent.onEvent(this, "uc_bdxs_Btg");
        ThirdInitUtils.init();
        HfsCommonPref.setUserNotifyEnabled(false);
        // A saved invitation code decides whether to go straight to the main screen or to check
        // the invitation first.
        final String code = CommonSPCache.getInvitationCode(); //获取邀请码
        if (TextUtils.isEmpty(code)) { //无内容
            gotoMainAndFinish();
        } else {  //有邀请码：内容
            startInvite(code); //检验邀请码
        }
    }

    public final void startCountDown() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }

        // intervalRange(0, 30, 0, 1, SECONDS) emits 0 at once and then one value a second up to
        // 29, so the label reads 29 down to 0.
        countDownDisposable = Flowable
                .intervalRange(0, countDownSeconds, 0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        countDownText.setText("" + (countDownSeconds - aLong - 1));
                        // Polls on ticks 0, 3, 6 and so on up to 27, which makes ten status
                        // requests per countdown.
                        if (aLong % 3 == 0) {
                            checkBindStatus();
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        showBindFailedDialog();
                    }
                })
                .subscribe();
        addDisposable(countDownDisposable);
    }

    public final void checkBindStatus() {
        // The device type value sent with the request depends on whether this device is detected
        // as a pad.
        DeviceType deviceType = CommonUtils.isPad(this) ? DeviceType.ANDROIDPAD : DeviceType.ANDROIDPHONE;
        Disposable disposable = userService
                .getUserSnapshot(String.valueOf(deviceType.getValue()))
                .compose(YxSchedulers.<YxHttpResult<UserSnapshot>>normalIo())
                .subscribeWith(new YxSubscriber<YxHttpResult<UserSnapshot>>() {
                    @Override
                    public void onValue(YxHttpResult<UserSnapshot> result) {
                        // Success needs data with a linked student whose isVirtual value is
                        // anything but 1. A missing or virtual student leaves the next poll to try
                        // again.
                        if (result != null && result.haveData() && result.getData().getLinkedStudent() != null
                                && result.getData().getLinkedStudent().isVirtual() != 1) {
                            onBindSuccess();
                        }

                    }
                });
        addDisposable(disposable);
    }

    /**
     * 邀请检验
     */
    public final void startInvite(String code) {
        if (inviteHelper == null) {
            inviteHelper = new InviteHelper(this);
        }
        inviteHelper.checkInvitee(code);
    }

    @Override
    public void onInviteSuccess() {
        gotoMainAndFinish();
    }

    @Override
    public void showInviteeStatus(InviteeStatus status) {
        // The stored code is cleared before either branch, so a later success does not check the
        // same invitation again.
        CommonSPCache.saveInvitationCode("");

        // Types above 1 show an inline invitee view. Its callback stores the chosen URL and then
        // leaves for the main screen.
        if (status.getType() > 1){
            View alertView = inviteHelper.createInviteeView(status, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String url) {
                    h5Url = url;
                    gotoMainAndFinish();
                    return Unit.INSTANCE;
                }
            });
            FrameLayout flInvite = findViewById(R.id.flInvite);
            flInvite.addView(alertView);
            flInvite.setVisibility(View.VISIBLE);
        } else {

            // With a URL, a fixed operation page becomes h5Url, and the dialog's view goes into
            // the overlay over a transparent root. Closing the dialog goes to the main screen;
            // without a URL, the code goes there directly.
            if (!TextUtils.isEmpty(status.getUrl())) {
                h5Url = Constants.findUrl("#/uni_modules/hfs-fe-uni-module/pages/new/operation");
                inviteHelper.showInviteDialog(status.getUrl(), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        gotoMainAndFinish();
                        return Unit.INSTANCE;
                    }
                }, new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View view) {
                        findViewById(R.id.rlRoot).setBackgroundColor(Color.TRANSPARENT);
                        FrameLayout flInvite = findViewById(R.id.flInvite);
                        flInvite.addView(view);
                        flInvite.setVisibility(View.VISIBLE);
                        return Unit.INSTANCE;
                    }
                });
            } else {
                gotoMainAndFinish();
            }
        }

    }

    public final void fitSystemWindows() {
        // Makes each ViewGroup child of the content frame fit system windows and clip to its
        // padding, so the layout is padded below the transparent status bar.
        ViewGroup contentFrameLayout = (ViewGroup) this.findViewById(android.R.id.content);
        int count = contentFrameLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = contentFrameLayout.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    public final void initWindow() {
        // The status bar is made transparent first, then the content is inset so it does not sit
        // beneath it.
        setTransparentStatusBar();
        fitSystemWindows();
    }

    public final void gotoMainAndFinish() {
        if (taskPresenter == null) {
            taskPresenter = new TaskPresenter(this);
        }
        // Navigation happens only inside this callback, which receives the bind-student task
        // codes; nothing leaves the screen until it is invoked.
        taskPresenter.doTasksWithCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Postcard postcard = ARouter.getInstance().build("/app/mainActivity")
                        .withBoolean("ToGetCustomProfile", true).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (!TextUtils.isEmpty(h5Url)) {
                    postcard.withString("h5", h5Url);
                }
                postcard.navigation();
                // Posting BindSuccEvent lets subscribers such as BindCodeActivity close.
                EventBus.getDefault().post(new BindSuccEvent());
                finish();
                return Unit.INSTANCE;
            }
        }, TASK_IDS.BIND_STU.getCodes());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void setTransparentStatusBar() {
        // setStatusBarColor takes effect only with system bar backgrounds drawn and translucent
        // status cleared. The navigation bar stays translucent.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
