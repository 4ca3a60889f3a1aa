/*
 * Tracks whether the app is in the foreground by pushing activity pause and resume events through
 * a one-second debounce, then fans each state change out to the registered listeners. It also
 * counts started activities to hide the eye-protect overlay once none remain, and reapplies the
 * saved eye-protect state on each resume. None of this runs unless the object is registered as the
 * Application's activity callbacks.
 */
package com.allalix.fudao.common.lifecycle

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.fudao.common.util.EyeProtectHelper
import com.allalix.fudaoutil.util.OverlayPermissionUtil
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * **前后台**状态的监听类，用来监听应用的Activity前后台切换的状态。
 * 使用方法：
 * 1.继承\[AppLifecycleCallback\] 并实现方法
 * 2.\[addListener\] 注册监听器
 * 3.\[removeListener\]  移除监听器
 */
@SuppressLint("CheckResult")
object AppLifecycleCallbacksManager : AppLifecycleCallbacksImpl(), AppLifecycleCallback {

    val instance: AppLifecycleCallbacksManager
        get() = this

    private val stateSubject = PublishSubject.create<Int>()

    /**
     * A set, so a duplicate add is ignored; every access locks it because changes are delivered
     * off the main thread.
     */
    private val listeners = mutableSetOf<AppLifecycleCallback>()

    init {
        // Pause then resume within one second, as when one activity opens another, emits only the
        // final 1, which the filter drops while state is already 1, so listeners see no background
        // blip. Debounce emits on RxJava's default computation scheduler, so listeners are called
        // off the main thread.
        stateSubject
                .subscribeOn(Schedulers.io())
                .debounce(1, TimeUnit.SECONDS)
                .filter { it != foregroundState }
                .subscribe {
                    foregroundState = it
                    if (foregroundState == 1) {
                        onForeground()
                    } else {
                        onBackground()
                    }
                }
    }

    /**
     * Written only by the subscriber; 0 means background and 1 foreground.
     */
    @Volatile
    private var foregroundState = 0

    fun removeListener(listener: AppLifecycleCallback) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    fun isInBackground() = foregroundState == 0
    fun isInForeground() = foregroundState == 1

    override fun onActivityPaused(activity: Activity?) {
        stateSubject.onNext(0)
    }

    override fun onActivityResumed(activity: Activity?) {
        stateSubject.onNext(1)

        //检测和"悬浮窗权限"相关代码
        val currentActivity = activity ?: return
        //6.0版本以下默认不需要进行权限判断，大于等于6.0版本需要动态权限判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (OverlayPermissionUtil.hasOverlayPermission(currentActivity)) {
                EyeProtectHelper.applySavedState(currentActivity)
            }
        } else { //6.0版本以下默认不需要进行权限判断
            EyeProtectHelper.applySavedState(currentActivity)
        }
    }

    //回到前台的Activity数量
    private var startedCount = 0
    override fun onActivityStarted(activity: Activity?) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity?) {
        // Reaches 0 only once every started activity has stopped: start A, start B, stop A leaves
        // 1, stop B leaves 0 and the overlay hides.
        startedCount--
        if (startedCount == 0) {
            EyeProtectHelper.hideOverlay()
        }
    }

    fun addListener(listener: AppLifecycleCallback) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun onBackground() {
        synchronized(listeners) {
            // Each listener runs in its own try, so one that throws is reported and the rest are
            // still called.
            listeners.forEach {
                try {
                    it.onBackground()
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }
            }
        }
    }

    override fun onForeground() {
        synchronized(listeners) {
            listeners.forEach {
                try {
                    it.onForeground()
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }
            }
        }
    }
}
