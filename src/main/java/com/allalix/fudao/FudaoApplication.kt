/*
 * Sets up the app process at startup. It installs MultiDex and starts startup timers, and it gives
 * WebView its own data directory in secondary processes. In the main process only, onCreate then
 * registers dependency injection, error handling, logging, routing, networking and the SDKs in a
 * fixed order. Subclasses supply the ids, keys, channel, device details, login state and lifecycle
 * listeners through abstract members, and finish with init(). Bugly, Umeng and JPush setup are
 * handed to aSync, while the rest runs inline on onCreate's thread.
 */
package com.allalix.fudao

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.support.multidex.MultiDex
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.didichuxing.doraemonkit.kit.network.okhttp.interceptor.DoraemonInterceptor
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.allalix.base.YxBase
import com.allalix.base.YxBaseHandler
import com.allalix.bosslog.BossLog
import com.allalix.commonlog.YxLogger
import com.allalix.commonlog.printer.OnLogPrinterListener
import com.allalix.fudao.api.fudao.FudaoRTLogApi
import com.allalix.fudao.bussiness.users.LoginStatusChangeHandler
import com.allalix.fudao.common.MultiProcess
import com.allalix.fudao.common.bitmapcompress.ImageCompressor
import com.allalix.fudao.common.bosslog.BossLogConfig
import com.allalix.fudao.common.check.LoginState
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.startup.StartUpTimeUtil
import com.allalix.fudao.common.util.EyeProtectHelper
import com.allalix.fudao.kitTools.EnvConfigKit
import com.allalix.fudao.kitTools.HiddenFunctionKit
import com.allalix.fudao.kitTools.VersionControlKit
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.fudaoutil.extensions.getVersionCode
import com.allalix.fudaoutil.extensions.replaceIfEmpty
import com.allalix.fudaoutil.util.plantTrees
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.Device
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.KodeinConfig
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.kit.Kit
import com.allalix.kit.server.film.FilmTransportFactory
import com.allalix.kit.server.film.FilmType
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import timber.log.Timber
import java.util.concurrent.Callable

abstract class FudaoApplication : Application(), YxBaseHandler {

    /**
     * Built on first read, which calls the subclass's checkVersionId, device and deviceType, so
     * those must work by the time onCreate first touches appInfo. The same instance is bound in DI
     * and handed to NetConfig, so the channel set later in onCreate is seen by both.
     */
    internal val appInfo by lazy {
        AppInfo(
            packageName,
            checkVersionId(),
            device(),
            "5.4.1.11",
            getVersionCode(this),
            deviceType = deviceType()
        )
    }

    abstract val loginStateImpl: LoginState

    abstract val appLifecycleCallbackListeners: List<AppLifecycleCallback>

    abstract val appId: String

    abstract val bugLyId: String

    abstract val umengKey: String

    abstract fun checkVersionId(): String

    abstract fun device(): Device

    abstract fun deviceType(): DeviceType

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by any
        // later startup code.
        MultiDex.install(base)
        StartUpTimeUtil.beginTimeCalculate("apm_startup_launchscenetime")
        StartUpTimeUtil.beginTimeCalculate("apm_startup_mainscenetime")
    }

    /**
     * In debug mode the error goes straight to the thread's default uncaught handler, so RxJava
     * errors crash the app visibly. Otherwise it is sent to Bugly as a caught exception and the
     * app keeps running.
     */
    private fun rxJavaError(e: Throwable) {
        if (GlobalConfig.instance.isDebugMode) {
            e.printStackTrace()
            Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), e)
        } else {
            CrashReport.postCatchedException(e)
            e.printStackTrace()
        }
    }

    /**
     * Subclasses can override this to add options to the Bugly strategy; the base version only
     * sets the channel.
     */
    open fun getBuglyStrategy(channel: String): CrashReport.UserStrategy {
        val strategy = CrashReport.UserStrategy(this)
        strategy.appChannel = channel
        return strategy
    }

    override fun onCreate() {
        super.onCreate()
        // These two steps run in every process, before the main-process check returns early for
        // the others.
        initWebViewDataDirectory()
        startWatchDog()
        if (!MultiProcess.instance.isMainProcess(this)) {
            Timber.a("process: notMainProgress")
            return
        }
        initYxBase()
        // DI bindings must exist before later steps look things up through kodein, such as
        // realInitUmeng's UserInfoCache lookup.
        initDI()
        initErrorHandler()
        initLogTrees()
        val channel = initPackageNg()
        // The channel is stored before Umeng setup starts, because realInitUmeng reads
        // appInfo.channel rather than its argument.
        appInfo.channel = replaceIfEmpty(channel, "")
        aSync {
            initBugly(getBuglyStrategy(channel))
        }
        aSync {
            initUmeng(channel)
        }
        //config arouter
        initArouter()
        initNet()
        aSync {
            initJpush()
        }
        initImageCompressor()

        initLifecycleCallbacks()
        initLoginStatusHandler()
        initLog()
        initRouterApi()
        initEyeProtect()
        initRtLogApi()
        // Subclass setup runs after all shared setup, so it can rely on DI, networking, logging
        // and routing already being in place.
        init()
        // Runs after initRtLogApi's flushLog, and both are skipped when no FudaoRTLogApi is
        // registered with ARouter.
        ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.writeLog()
    }

    private fun initArouter() {
        if (GlobalConfig.instance.isDebugMode) {
            ARouter.j()
            ARouter.i()
        }
        // In debug mode the two ARouter calls above run before init, because they must take effect
        // before the router starts.
        ARouter.init(this)
    }

    private fun initYxBase() {
        YxBase.init(this)
    }

    private fun initImageCompressor() {
        ImageCompressor.instance.init(this)
    }

    private fun initRtLogApi() {
        ARouter.getInstance().navigation(FudaoRTLogApi::class.java)?.flushLog()
    }

    private fun initDI() {
        KodeinConfig.addConfig {
            // Each binding returns an object that already exists, so every lookup gets this
            // application, its appInfo and the subclass's loginStateImpl.
            bind<Context>() with singleton {
                this@FudaoApplication
            }
            bind<AppInfo>() with singleton {
                appInfo
            }

            bind<LoginState>() with singleton {
                loginStateImpl
            }
        }
    }

    private fun initErrorHandler() {
        RxJavaPlugins.setErrorHandler(Consumer { error: Throwable? -> rxJavaError(error!!) })
    }

    private fun initEyeProtect() {
        EyeProtectHelper.init(this)
    }

    private fun initLifecycleCallbacks() {
        // One shared manager is registered with the framework, and the subclass listeners are
        // attached to that manager rather than registered one by one.
        registerActivityLifecycleCallbacks(AppLifecycleCallbacksManager.instance)
        appLifecycleCallbackListeners.forEach {
            AppLifecycleCallbacksManager.instance.addListener(it)
        }
    }

    private fun initLog() {
        EventCollector.instance.init(this, GlobalConfig.instance.isDebugMode)
        YxLogger.getInstance().init(this, GlobalConfig.instance.isDebugMode, true, null)
        val logTemplate = BossLogConfig(this, appId).logTemplate
        // Every log line that BossLog prints is also added to the BOSS_LOG film transport.
        BossLog.getInstance().init(this, logTemplate, OnLogPrinterListener { log ->
            FilmTransportFactory.getInstance()
                .getTransport(FilmType.BOSS_LOG).addFilm(log)
        })
    }

    private fun initLoginStatusHandler() {
        LoginStatusChangeHandler.init()
    }

    abstract fun initRouterApi()

    abstract fun initJpush()

    private fun initNet() {
        // Stays empty outside debug mode, so release builds give NetConfig no extra interceptors.
        val interceptors = mutableListOf<Interceptor>()
        if (GlobalConfig.instance.isDebugMode) {
            Kit.getInstance().apply {
                init(this@FudaoApplication)
                setH5DoorCallBack { context, url ->
                    if (url != null && context != null) {
                        // NEW_TASK is required because the activity is started from the
                        // Application context and not from an Activity. The callback does nothing
                        // if the url or the context is null.
                        this@FudaoApplication.startActivity(
                            WebViewLauncher.createIntent(context, url, "")
                                .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK })
                    }
                }

                add(this@FudaoApplication, EnvConfigKit())
                add(this@FudaoApplication, VersionControlKit())
                add(this@FudaoApplication, HiddenFunctionKit())
            }

            Kit.getInstance().run {
                interceptors.add(buildInterceptor())
            }
            interceptors.add(Kit.getInstance().buildWeb2AppInterceptor(this@FudaoApplication, packageName))
            interceptors.add(DoraemonInterceptor())
        }
        NetConfig.instance.init(this, appInfo, null, interceptors)
    }

    abstract fun initPackageNg(): String

    private fun initLogTrees() {
        plantTrees(GlobalConfig.instance.isDebugMode)
    }

    override fun onRxJavaError(error: Throwable) {
        rxJavaError(error)
    }

    abstract fun init()

    private fun startWatchDog() {
        WatchDogKiller.kill()
    }

    private fun getProcessName(context: Context?): String? {
        if (null == context) {
            return null
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches the running process by pid. The result is null when there is no context or when
        // no listed process has this pid.
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    private fun initWebViewDataDirectory() {
        // From API 28, WebView data directories cannot be shared between processes, so each
        // process other than the one named after the package gets its own suffix.
        if (Build.VERSION.SDK_INT >= 28) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Wraps the block in a Callable inside a Flowable chain and returns nothing, so callers cannot
     * tell when the block has finished.
     */
    fun aSync(method: () -> Unit) {
        Flowable.f(Callable {
            method.invoke()
        }).c(Schedulers.b()).I()
    }

    private fun initBugly(strategy: CrashReport.UserStrategy) {
        // The third argument is Bugly's debug flag, which is taken here from the mock-mode setting
        // rather than the debug-mode setting.
        CrashReport.initCrashReport(this, bugLyId, GlobalConfig.instance.isMockMode, strategy)
    }

    private fun initUmeng(channel: String) {
        // preInit always runs, but the full Umeng init is put off until realInitUmeng finds a
        // valid role or notifications turned on.
        UMConfigure.preInit(this, umengKey, channel)
        realInitUmeng()
    }
    /**
     * Public so it can be called again after the user's state changes. It returns early once Umeng
     * reports that it is initialized, so repeated calls do nothing.
     */
    fun realInitUmeng() {
        val userInfo = kodein().direct.instance<UserInfoCache>()
        if (userInfo.isRoleValid || userInfo.isNotificationOn) {
            if (UMConfigure.getInitStatus()) {
                //避免二次初始化友盟
                return
            }
            UMConfigure.setLogEnabled(GlobalConfig.instance.isDebugMode)
            UMConfigure.init(this, umengKey, appInfo.channel, UMConfigure.DEVICE_TYPE_PHONE, "")
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }
    }
}
