package com.allalix.ad.jg

import android.app.Activity
import android.widget.FrameLayout
import cn.jiguang.jgssp.ADJgSdk
import cn.jiguang.jgssp.ad.adapter.loader.ADBaseLoader
import com.allalix.backendstub.BackendRule
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric

/**
 * The JG ad host started afresh for a test, as the app's start starts it; the splash's answers go to [failures] and
 * [shown]. Give it a higher rule order than BackendRule: the plug-ins the host starts report to their servers.
 */
class JgHost : ExternalResource() {
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
    val failures = mutableListOf<Boolean>()
    var shown = false

    override fun before() {
        JgAdHelper.INSTANCE.setSdkInitialized(false)
        // The richmob plug-in starts the WJ SDK once per process; each test starts a new host.
        Class.forName("cn.jiguang.jgssp.adapter.richmob.ADSuyiIniter").getDeclaredField("inited")
                .apply { isAccessible = true }.set(null, false)
    }

    override fun after() {
        // The WJ SDK, started through the richmob plug-in, takes over uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    /** The app's splash request for [posId] through the host, on a new screen. */
    fun requestSplash(posId: String, appKey: String?) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        JgAdHelper.INSTANCE.setAdWidth(1080).setAdHeight(1920)
                .loadSplashAd(activity, FrameLayout(activity), { failures += it }, { shown = true }, { shown = true }, posId, appKey)
    }
}

/** The [platform] plug-in's loader [name], as the host makes it by the plug-in convention, telling [failures] its codes. */
fun pluginLoader(platform: String, name: String, failures: MutableList<Int>, loaded: () -> Unit = {}) =
        (ADJgSdk.newPluginObject(platform, name) as ADBaseLoader).apply {
            setCallback(object : ADBaseLoader.Callback {
                override fun onSuccess(loader: ADBaseLoader) = loaded()
                override fun onFailed(loader: ADBaseLoader, code: Int, message: String?) { failures += code }
                override fun onEvent(loader: ADBaseLoader, event: String) {}
            })
        }

/** Serves the WJ mediation's ad config (its tiers a placement). */
fun BackendRule.serveWjConfig(json: String) = answer("sylas/sdk/v2/ads/conf.json", json)

/** The requests for the WJ config, as sent. */
fun BackendRule.wjConfigRequests() = stub.bodiesSentTo("/sylas/sdk/v2/ads/conf").map { JSONObject(it) }

/** The WJ SDK's "platform started" points (type 4), by platform, sorted. */
fun BackendRule.platformStarts() = stub.bodiesSentTo("/sylas/sdk/track").map { JSONObject(it) }
        .filter { it.optInt("type") == 4 }.map { it.optString("tag") }.sorted()
