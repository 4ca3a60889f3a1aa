package com.allalix.hfs4p

import android.content.Context
import android.content.pm.PackageManager
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.ad.jg.JgAdHelper
import com.allalix.di.KodeinConfig
import com.allalix.di.KodeinConfigKt
import com.allalix.fudao.hfs4p.FudaoModule
import com.allalix.hfs.ClientType
import com.allalix.hfs.CommonModuleKt
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.IntentHelp
import com.allalix.hfs.KnowledgeModuleKt
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs4p.impl.IntentHelpImpl
import com.allalix.hfs4p.push.PushHandlerIml
import com.allalix.push.YxPush
import com.allalix.user.UserModuleKt
import cn.jiguang.api.utils.JCollectionAuth

/**
 * The parent client's Application: fills in the app-specific parts of [HfsApp] (ids, push, ads,
 * navigation) and is the composition root of the DI container.
 */
class App : HfsApp() {

    private val intentHelpImpl: IntentHelp by lazy { IntentHelpImpl() }

    private var checkedBind = false

    override fun onCreate() {
        initKodein()
        super.onCreate()
        // The tutoring module's start-up (what FudaoApplication's onCreate does for its own apps);
        // its services are looked up through ARouter, which HfsApp has started by now. It sets up
        // process-wide state (log printers, its network and Kodein container), so a process that
        // creates another Application (as test runners do) starts it once.
        if (!fudaoStarted) {
            fudaoStarted = true
            FudaoModule.init(this, applicationId)
        }
    }

    /**
     * The feature modules' bindings must be in the container before anything reads them; the
     * application context is bound by [HfsApp] (RoomDataModule).
     */
    private fun initKodein() {
        // The app has one Application per process. A process that creates another (as test runners
        // do) finds the bindings of the first: they are dropped so that each module is bound once.
        // Clearing needs a container marked mutable before its first use.
        if (KodeinConfig.baseModuleLoaded) {
            KodeinConfigKt.configurable.mutable = true
        } else {
            KodeinConfigKt.configurable.clear()
            KodeinConfig.baseModuleLoaded = true
        }
        KodeinConfig.instance.configure {
            it.import(CommonModuleKt.commonModule)
            it.import(KnowledgeModuleKt.module)
            it.import(UserModuleKt.userModule)
        }
    }

    /**
     * ARouter looks for its route tables by scanning the APK's dex files. Like the arouter-register
     * plugin, this hands them to LogisticsCenter by name instead; it runs before ARouter starts, whose
     * start-up already needs the library's own interceptor service.
     */
    override fun initRouter() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        ROUTE_TABLES.forEach { register.invoke(null, "com.alibaba.android.arouter.routes.$it") }
        super.initRouter()
    }

    override fun getApplicationId(): String = packageName

    override fun getClientType(): ClientType = ClientType.PARENT

    override fun getIntentHelp(): IntentHelp = intentHelpImpl

    override fun getVersionName(): String = packageInfo().versionName ?: ""

    @Suppress("DEPRECATION")
    override fun getVersionCode(): Int = packageInfo().versionCode

    private fun packageInfo() = packageManager.getPackageInfo(packageName, 0)

    /** Channel written into the manifest by the packaging step; empty lets [getChannel] use its default. */
    override fun getPackNgChannel(): String? =
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString(CHANNEL_KEY)

    override fun getBaseDir(): String = BASE_DIR

    override fun getRelativePath(): String = BASE_DIR

    override fun getAppVmId(): String = APPVM_ID

    override fun getWxId(): String = WX_APP_ID

    override fun getWxTemplateId(): String = WX_TEMPLATE_ID

    override fun getUmengAppKey(): String = UMENG_APP_KEY

    override fun getBugLyId(): String = BUGLY_APP_ID

    override fun getCsjAppId(): String = CSJ_APP_ID

    override fun getBeiZiAppId(): String = BEIZI_APP_ID

    override fun getBeiZISplashAdId(): String = BEIZI_SPLASH_AD_ID

    /** Push handler is known from the start; JPush itself starts only in [initJPush], after consent. */
    override fun initJpushParemer() {
        YxPush.initHandler(this, PushHandlerIml())
    }

    override fun initJPush() {
        YxPush.init(this, PushHandlerIml())
    }

    /** Lets the JiGuang SDKs collect device data once the user has agreed to the privacy terms. */
    override fun setAuth() {
        JCollectionAuth.setAuth(this, HfsCommonPref.isAgreedPrivacy())
    }

    override fun initAdSdk() {
        if (showThirdAd()) {
            JgAdHelper.INSTANCE.initSdk(this, AD_APP_KEY, { Unit }, { Unit })
        }
    }

    override fun showThirdAd(): Boolean = isShowAd()

    /** Customer service is the web page opened by the intent help; there is no SDK to start. */
    override fun initKeFu() {
    }

    /** Sharing goes through WeChat only, whose id the share screens read from [getWxId]. */
    override fun initUmengShareKey() {
    }

    override fun initialize() {
        setAuth()
    }

    override fun initAppSpecific() {
    }

    /** The debug tool panel is not part of this build. */
    override fun startKitToolActivity(context: Context) {
    }

    override fun startCareerVip(context: BaseActivity) {
        ARouter.getInstance().build("/career/vip/activity/CareerVipActivity").navigation(context)
    }

    /** Phone build: no device-vendor shield on SDKs or H5 pages. */
    override fun getKedaShield(): Boolean = false

    override fun h5isShield(): Boolean = false

    override fun isCheckedBind(): Boolean = checkedBind

    override fun isCheckedBind(isCheckedBind: Boolean) {
        checkedBind = isCheckedBind
    }

    companion object {
        private var fudaoStarted = false

        const val BASE_DIR = "hfs4p"
        const val CHANNEL_KEY = "CHANNEL"
        const val APPVM_ID = "YOUR_APPVM_ID"
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val WX_TEMPLATE_ID = "YOUR_WX_TEMPLATE_ID"
        const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
        const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
        const val CSJ_APP_ID = "YOUR_CSJ_APP_ID"
        const val BEIZI_APP_ID = "YOUR_BEIZI_APP_ID"
        const val BEIZI_SPLASH_AD_ID = "YOUR_BEIZI_SPLASH_AD_ID"
        const val AD_APP_KEY = "YOUR_AD_APP_KEY"

        /** The library's own tables and the app's (written for the @Route classes by build/arouter_tables.py). */
        private val ROUTE_TABLES = listOf(
            "ARouter\$\$Root\$\$arouterapi", "ARouter\$\$Providers\$\$arouterapi",
            "ARouter\$\$Root\$\$app", "ARouter\$\$Providers\$\$app", "ARouter\$\$Interceptors\$\$app"
        )

        /** Legacy callers reach the application statically. */
        @JvmStatic
        fun getInstance(): App = HfsApp.getInstance() as App

        @JvmStatic
        fun getContext(): Context = getInstance()
    }
}
