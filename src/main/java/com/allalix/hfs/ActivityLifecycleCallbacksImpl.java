/*
 * Application-wide lifecycle listener that works out when the whole app moves between foreground
 * and background. It does this by debouncing activity resume and pause events rather than tracking
 * any single screen. Going to the background can start a timer that, once it expires, makes the
 * next started activity open the ad splash route. Returning to the foreground cancels that timer
 * and shows a notice if an export was cancelled. The eye-protection overlay is applied on each
 * resume and removed once no activity is started.
 */
package com.allalix.hfs;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.behavior.UserBehaviorEnum;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.hfs.h5.export.ExportTaskManager;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.score.FeedTask;
import com.allalix.hfs.utils.EyeProtectHelper;
import com.allalix.fudaoutil.util.OverlayPermissionUtil;
import com.allalix.hfs.utils.ThirdInitUtils;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.config.entity.Channel;
import com.allalix.yxrequest.feed.entity.FeedAds;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    /**
     * This counts activities that are started but not yet stopped. When it reaches zero, no
     * activity is visible.
     */
    public int startedCount;
    public static final String TAG = "EyeProtectHelper";

    public final String className;
    public Disposable splashTimer;
    public FeedTask feedTask;

    public PublishProcessor<Integer> stateProcessor;

    public ActivityLifecycleCallbacksImpl() {
        this.className = getClass().getSimpleName();
        feedTask = new FeedTask();
        stateProcessor = PublishProcessor.create();
        // Each resume pushes 1 and each pause pushes 0. Because of the one-second debounce, a
        // pause followed quickly by the next activity's resume emits only the 1. The filter then
        // drops any value equal to the current resumeState, so switching between screens does not
        // count as going to the background. The debounced values arrive on RxJava's computation
        // scheduler, not the main thread.
        stateProcessor.subscribeOn(Schedulers.io())
                .debounce(1, TimeUnit.SECONDS)
                .filter(integer -> resumeState != integer)
                .subscribe(integer -> {
                    resumeState = integer;
                    if (resumeState == 1) {
                        onForeground();
                    } else {
                        onBackground();
                    }
                });
    }

    /**
     * 1 means foreground and 0 means background. It starts at 0, so the first resume reported
     * after the debounce triggers onForeground.
     */
    public int resumeState;
    public boolean pendingSplash = false;
    public boolean exportPending = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // pendingSplash is set only by the splash timer. The flag is cleared right after
        // navigating, so one expiry opens at most one splash.
        if (pendingSplash) {
            ARouter.getInstance().build("/app/adsplash")
                    .withBoolean("fromBack", true)
                    .navigation();
            pendingSplash = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateProcessor.onNext(1);
        // From API 23 on, the overlay is applied only when the overlay permission is granted. On
        // older versions it is applied unconditionally.
        if (Build.VERSION.SDK_INT >= 23) {
            if (OverlayPermissionUtil.INSTANCE.hasOverlayPermission(activity)) {
                applyEyeProtect();
            }
        } else {
            applyEyeProtect();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateProcessor.onNext(0);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the count reaches zero, the last visible activity has stopped, so the overlay is
        // removed.
        --startedCount;
        if (startedCount == 0) {
            EyeProtectHelper.getInstance().removeOverlay();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public final void onForeground() {
        Activity topActivity = getTopActivity();
        // exportPending is set in onBackground when the export was cancelled. Clearing it here
        // shows the notice only once per return.
        if (topActivity != null && exportPending) {
            exportPending = false;
            // This method runs on the debounce thread, so building the dialog is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                AfdDialogsKt.showConfirmDialog(topActivity, view1b -> {
                    view1b.setDialogTitle("导出错题失败");
                    view1b.setOkButton("知道了", true, alertDialog -> Unit.INSTANCE);
                    view1b.setContent("导出错题期间，请勿关闭APP或切换到后台");
                    return Unit.INSTANCE;
                }).show();
            });
        }
        // Returning to the foreground clears any pending splash and stops the timer, so a splash
        // becomes due again only after a new background period.
        pendingSplash = false;
        feedTask.syncFeedStat();
        cancelSplashTimer();
        try {
            // Failures in recording the behaviour event are swallowed so that they cannot
            // interrupt the foreground handling.
            UserBehaviorManager.INSTANCE.record(UserBehaviorEnum.APP_FOREGROUND.getButton(), UserBehaviorEnum.APP_FOREGROUND.getPage(), null, false);
        } catch (Exception ex) {
            //统计机制，不能影响App正常使用
        }
    }

    public void startSplashTimer(long delay) {
        // interval first emits after delay seconds. The first tick sets the flag and disposes the
        // subscription, so the timer effectively fires only once.
        splashTimer = Flowable.interval(delay, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new YxSubscriber<Long>() {
                    @Override
                    public void onValue(Long longYxHttpResult) {
                        pendingSplash = true;
                        cancelSplashTimer();
                    }
                });
    }

    public final void cancelSplashTimer() {
        // Disposing only a live subscription makes this call harmless when no timer was ever
        // started or it has already fired.
        if (splashTimer != null && !splashTimer.isDisposed()) {
            splashTimer.dispose();
        }
    }

    public final Activity getTopActivity() {
        if (BaseActivity.getTopActivity() != null) {
            return BaseActivity.getTopActivity();
        }
        return null;
    }

    /**
     * 当切换至后台时执行回调
     */
    public final void onBackground() {
        // The cancellation state is captured at the moment of backgrounding and checked again in
        // onForeground.
        exportPending = ExportTaskManager.getInstance().isExportCancelled();
        Activity topActivity = getTopActivity();
        if (topActivity instanceof BaseActivity) {
            String actName = topActivity.getClass().getName();
            // The timer starts only when the ad channel allows it and the top activity is not a
            // splash screen itself.
            if (shouldShowSplash() && !actName.contains("SplashActivity")) {
                restartSplashTimer();
            }
            // A FeedAds event with null data is posted when the main home activity goes to the
            // background.
            if (actName.contains("com.allalix.hfs4p.homepage.MainActivity")) {
                EventBus.getDefault().post(new FeedAds(null));
            }
        }
        try {
            UserBehaviorManager.INSTANCE.record(UserBehaviorEnum.APP_BACKGROUND.getButton(), UserBehaviorEnum.APP_BACKGROUND.getPage(), null, true);
        } catch (Exception ex) {
            //统计机制，不能影响App正常使用
        }
    }

    public final boolean shouldShowSplash() {
        Channel channel = UserInfoSPCache.getAdChannel();
        List<Integer> splashShowCp = new ArrayList<>();
        if (channel != null) {
            splashShowCp = channel.getSplash();
        }
        // A null channel leaves the list empty, so the contains checks fail and the &&
        // short-circuits before channel.getAllowBack() is reached. A splash also requires code
        // 2024 or 2022 in the channel's list, third-party initialisation, and allowBack equal to
        // 1.
        return (splashShowCp.contains(2024) || splashShowCp.contains(2022)) &&
                ThirdInitUtils.INSTANCE.isInitialized() &&
                channel.getAllowBack() == 1;
    }

    public final void applyEyeProtect() {
        // The overlay is added or removed to match the shared preference, so each resume brings it
        // in line with the current setting.
        if (HfsCommonPref.isCommonVisible()) {
            EyeProtectHelper.getInstance().addOverlay();
        } else {
            EyeProtectHelper.getInstance().removeOverlay();
        }
    }

    /**
     * 重置闪屏广告的计时器
     */
    public final void restartSplashTimer() {
        Channel channel = UserInfoSPCache.getAdChannel();
        // The delay defaults to 180 seconds without a channel. Otherwise splashTime is taken as
        // minutes, so a value of 5 gives 300 seconds.
        long delay = 180;
        if (channel != null) {
            delay = channel.getSplashTime() * 60L;
        }
        // Any running timer is disposed first, so only one countdown exists at a time.
        cancelSplashTimer();
        startSplashTimer(delay);
    }

}
