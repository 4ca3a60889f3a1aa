package com.allalix.fudaolog

import android.app.Activity
import com.allalix.commonlog.printer.YxFilePrinter
import com.allalix.commonlog.utils.JsonUtils
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.fudaolog.printer.RtLogDecoder
import com.allalix.fudaolog.service.request.RtActions
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * F-027: App's start-up starts the tutoring module's RT log (FudaoModule.init looks up the FudaoRTLogApi service), and
 * the app coming to the foreground writes its event into the RT log file in the form the uploader's decoder reads.
 */
@RunWith(RobolectricTestRunner::class)
class FudaoRTLogTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        app.unregisterActivityLifecycleCallbacks(AppLifecycleCallbacksManager)
    }

    @Test
    fun comingToTheForegroundIsWrittenToTheRtLog() {
        // App starts the module once a process, with the first test's Application: the RT log writes into the folder
        // it was given then, and the foreground watch hears that Application's activities. Read the folder from the
        // printer and let the watch hear this test's Application too.
        val printer = FudaoRTLog::class.java.getDeclaredField("rtFilePrinter").apply { isAccessible = true }
            .get(null) as YxFilePrinter
        val dir = File(YxFilePrinter::class.java.getDeclaredField("logDir").apply { isAccessible = true }
            .get(printer) as String)
        app.registerActivityLifecycleCallbacks(AppLifecycleCallbacksManager)
        // The foreground watch is a static that outlives a test: start from the background.
        AppLifecycleCallbacksManager.onActivityPaused(null)
        idleUntil("the app is in the background") { AppLifecycleCallbacksManager.isInBackground() }
        dir.walk().filter { it.isFile }.forEach { it.delete() }

        Robolectric.buildActivity(Activity::class.java).setup()

        var file: File? = null
        for (i in 0 until 100) {
            file = dir.walk().firstOrNull { it.isFile && it.readText().contains("enter foreground") }
            if (file != null) break
            Thread.sleep(100)
        }
        assertNotNull(file)
        val actions = RtLogDecoder().decode(file)?.data as RtActions?
        assertNotNull(file!!.readText(), actions)
        val json = JsonUtils.gson.toJson(actions)
        assertTrue(json, json.contains("\"appId\":\"hfsfd-hfs4p\""))
        assertTrue(json, json.contains("\"logType\":\"action\""))
        assertTrue(json, json.contains("\"msg\":\"enter foreground\""))
    }
}
