package com.allalix.fudao.common.log

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import com.umeng.analytics.MobclickAgent
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import org.jetbrains.anko.runOnUiThread
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Only the application context is stored, so no Activity is held statically.
 */
@SuppressLint("StaticFieldLeak")
object EventCollector {

    /** Callers reach the collector both directly and as EventCollector.instance. */
    val instance: EventCollector
        get() = this

    private var debugEnabled = false

    private var appContext: Context? = null

    /**
     * Call this before trackEvent. Passing an Activity is fine because only its applicationContext
     * is kept.
     */
    fun init(context: Context, debug: Boolean) {
        appContext = context.applicationContext
        debugEnabled = debug
    }

    /**
     * 只需要传递事件名称
     * @param event String
     */
    fun trackEvent(event: String) {
        // This check is outside any try, so calling trackEvent before init throws to the caller.
        // The other track methods only log failures.
        if (appContext == null) {
            throw NullPointerException("context can't be null, call init() first")
        }
        trackEventInContext(appContext!!, event)
    }

    fun trackEventInContext(context: Context, event: String) {
        try {
            // Empty event names are dropped silently.
            if (event.isEmpty()) {
                return
            }
            MobclickAgent.onEvent(context, event)
            if (debugEnabled) {
                // In debug builds, each event is toasted when the test config's skip flag is set.
                // runOnUiThread lets events be tracked from any thread.
                val testConfigCache: TestConfigCache = appKodein().direct.instance()
                if (testConfigCache.isSkipEnabled()) {
                    context.runOnUiThread {
                        Toast.makeText(context, event, Toast.LENGTH_SHORT).show()
                    }
                }
                Timber.d("EventCollector:$event")
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun trackEventWithParams(event: String, maps: MutableMap<String, String>) {
        try {
            if (event.isEmpty()) {
                return
            }
            // This uses appContext without a check, so before init it passes null. Any exception
            // is caught and only logged.
            MobclickAgent.onEvent(appContext, event, maps)
            if (debugEnabled) {
                Timber.d("EventCollector:$event $maps")
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun trackEventWithValue(event: String, maps: MutableMap<String, String>, value: Int) {
        try {
            if (event.isEmpty()) {
                return
            }
            MobclickAgent.onEventValue(appContext, event, maps, value)
            if (debugEnabled) {
                // The debug log leaves out maps and value here, unlike trackEventWithParams.
                Timber.d("EventCollector:$event")
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
