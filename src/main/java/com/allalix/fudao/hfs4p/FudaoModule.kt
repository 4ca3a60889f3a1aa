/*
 * Wires the hfs4p tutoring feature into a host app. init, run from the application, starts event
 * collection in every process and does the rest only in the main process: lifecycle log callbacks,
 * dependency bindings for context, app info and login state, network setup, routed services and
 * loggers. start subscribes an activity to event-bus signals for an expired login or an outdated
 * version, and turns them into a re-login dialog or a low-version callback. The two listeners live
 * in static fields shared by all callers, so each setter replaces the earlier listener.
 */
package com.allalix.fudao.hfs4p

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.subscribeSafely
import com.allalix.bosslog.BossLog
import com.allalix.commonlog.YxLogger
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.api.fudao.FudaoRTLogApi
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.fudao.common.MultiProcess
import com.allalix.fudao.common.bosslog.AppLifecycleCallbackForLog
import com.allalix.fudao.common.bosslog.BossLogConfig
import com.allalix.fudao.common.check.LoginState
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.rtlog.ActLifecycleCallbackForRTLog
import com.allalix.fudao.common.rtlog.FdLogConfig
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.Device
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.di.KodeinConfig
import com.allalix.hfs.fudao.datasource.net.accessInvalid.AccessInvalidEvent
import com.allalix.hfs.fudao.datasource.net.accessInvalid.NeedUpdateEvent
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.net.interceptors.ENV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import java.util.concurrent.TimeUnit

object FudaoModule {
    /**
     * Invoked after the user confirms the re-login dialog and the local logout has run; when null,
     * only the local logout happens.
     */
    private var logoutListener: OnLogoutListener? = null
    /**
     * Invoked on a NeedUpdateEvent, after the class service has been stopped.
     */
    private var lowVersionListener: OnLowVersionListener? = null
    private var appContext: Application? = null

    /**
     * ARouter looks up the service on the first access to fudaoApi, not when the object loads; the
     * result is null when no implementation is registered.
     */
    private val fudaoApiLazy = lazy {
        ARouter.getInstance().navigation(FudaoApi::class.java)
    }
    private val fdclassApiLazy = lazy {
        ARouter.getInstance().navigation(FdClassApi::class.java)
    }

    private val fudaoApi by fudaoApiLazy
    private val fdclassApi by fdclassApiLazy

    fun setLogoutListener(lo: OnLogoutListener) {
        this.logoutListener = lo
    }

    fun removeActivity(activity: FragmentActivity) = ActivityContainer.getInstance().removeActivity(activity)
    fun setLowVersionListener(lo: OnLowVersionListener) {
        this.lowVersionListener = lo
    }

    fun addActivity(activity: FragmentActivity) = ActivityContainer.getInstance().addActivity(activity)

    /**
     * true selects the SELFTEST environment and false selects RELEASE.
     */
    fun setEnvironment(debugable: Boolean) {
        NetConfig.setEnv(if (debugable) ENV.SELFTEST else ENV.RELEASE)
    }

    /**
     * A process other than the main one gets only EventCollector; bindings, network config and
     * loggers are set up in the main process alone.
     */
    fun init(context: Application, applicationId: String) {
        appContext = context
        EventCollector.instance.init(context, GlobalConfig.instance.isDebugMode)
        if (MultiProcess.instance.isMainProcess(context)) {
            //split multiprocess
            context.registerActivityLifecycleCallbacks(AppLifecycleCallbacksManager.instance)

            AppLifecycleCallbacksManager.instance.addListener(AppLifecycleCallbackForLog())
            AppLifecycleCallbacksManager.instance.addListener(ActLifecycleCallbackForRTLog())

            // Only applicationId comes from the caller; the other app info values are fixed here.
            val info = AppInfo(applicationId, "YOUR_APP_ID", Device.PHONE,
                                      "5.4.1.11", 3287050, deviceType = DeviceType.ANDROID_HFS_P_PHONE)
            // The same info object is bound here and passed to NetConfig.init, so the container
            // and the network layer share one instance.
            KodeinConfig.addConfig {
                bind<Context>().with(singleton { context })
                bind<AppInfo>().with(singleton { info })
                bind<LoginState>().with(singleton { LoginStateImpl })
            }
            NetConfig.init(context = context, appInfo = info)

            // A service whose implementation is not in the app is null and skipped, as
            // FudaoApplication does for FudaoRTLogApi.
            fudaoApi?.setDebug(false)

            // The class service started here is stopped again in start when a NeedUpdateEvent
            // arrives.
            fdclassApi?.startWithType(context, 1)

            YxLogger.getInstance().init(context, GlobalConfig.instance.isDebugMode, true, null)
            // The RT log and BossLog configs use the same tag; the RT log service is skipped when
            // ARouter returns null for it.
            val rtLogConfig = FdLogConfig(context, "hfsfd-hfs4p")
            ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.initLog(context, GlobalConfig.instance.isDebugMode, rtLogConfig.logTemplate)
            BossLog.getInstance().init(context, BossLogConfig(context, "hfsfd-hfs4p").logTemplate)
        }

    }

    fun start(activity: Activity, compositeDisposable: CompositeDisposable) {
        // Bursts of the same event within 3 seconds produce one reaction, so several rejected
        // requests show a single dialog, on the main thread (the events come from the network's threads).
        // Errors are ignored. Both subscriptions capture the activity until the caller disposes the
        // passed CompositeDisposable.
        RxBus.add(AccessInvalidEvent::class.java).throttleFirst(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeSafely(onSuccess = {
            showReLoginDialog(activity)
        }, onFail = {

        }).addTo(compositeDisposable)
        // The class service is stopped before the listener is told, so the stop still happens when
        // no low-version listener is set.
        RxBus.add(NeedUpdateEvent::class.java).throttleFirst(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeSafely(onSuccess = {
            fdclassApi?.stop()
            lowVersionListener?.onLowVersion()
        }, onFail = {

        }).addTo(compositeDisposable)
    }

    /**
     * The dialog can't be cancelled, so only its positive button closes it; the dialog needs an
     * activity context, which is why start keeps the activity.
     */
    private fun showReLoginDialog(activity: Activity) {
        AlertDialog.Builder(activity).setMessage("登录状态已过期，请重新登录")
                .setPositiveButton("重新登录", { dialog, _ ->
                    dialog.dismiss()
                    //handle logout
                    LoginStateUtils.logout()
                    // LoginStateUtils.logout runs before the host listener, so the host sees the
                    // logged-out state.
                    logoutListener?.onLogout()
                }).setCancelable(false).show()
    }

    /**
     * Set through setLogoutListener; one instance is held for the whole process.
     */
    interface OnLogoutListener {
        fun onLogout()
    }

    /**
     * Set through setLowVersionListener; one instance is held for the whole process.
     */
    interface OnLowVersionListener {
        fun onLowVersion()
    }
}
