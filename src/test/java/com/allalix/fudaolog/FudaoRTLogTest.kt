package com.allalix.fudaolog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.allalix.backendstub.BackendStub
import com.allalix.commonlog.printer.YxFilePrinter
import com.allalix.commonlog.utils.JsonUtils
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.fudaolog.printer.RtLogDecoder
import com.allalix.fudaolog.service.request.RtActions
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.network.BaseUrl
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.nio.file.Files

/**
 * App's start-up starts the tutoring module's RT log (FudaoModule.init looks up the FudaoRTLogApi service), and
 * the app coming to the foreground writes its event into the RT log file in the form the uploader's decoder reads; a
 * connectivity change reaches the module's receiver (from the manifest), which logs the network type, or 无网络.
 */
@RunWith(RobolectricTestRunner::class)
class FudaoRTLogTest {
    private val app = RuntimeEnvironment.getApplication()

    private val stub = BackendStub()
    private val dataDir = Files.createTempDirectory("backend").toFile()

    @After
    fun tearDown() {
        app.unregisterActivityLifecycleCallbacks(AppLifecycleCallbacksManager)
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    /** The folder the module's RT log writes into (it was given the first test's Application's), emptied. */
    private fun rtLogDir(): File {
        val printer = FudaoRTLog::class.java.getDeclaredField("rtFilePrinter").apply { isAccessible = true }
            .get(null) as YxFilePrinter
        val dir = File(YxFilePrinter::class.java.getDeclaredField("logDir").apply { isAccessible = true }
            .get(printer) as String)
        dir.walk().filter { it.isFile }.forEach { it.delete() }
        return dir
    }

    private fun rtLogLine(dir: File, text: String): File? {
        for (i in 0 until 100) {
            val file = dir.walk().firstOrNull { it.isFile && it.readText().contains(text) }
            if (file != null) return file
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return null
    }

    private fun network(vararg capabilities: Int, transport: Int = NetworkCapabilities.TRANSPORT_WIFI) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        capabilities.forEach { shadowOf(caps).addCapability(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun aConnectivityChangeLogsTheNetworkTypeAndLooksUpTheIpThroughTheBackend() {
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
        File(dataDir, "ip.cip.cc").mkdirs()
        File(dataDir, "ip.cip.cc/index.json").writeText("1.2.3.4")
        val dir = rtLogDir()
        network(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))

        assertNotNull(rtLogLine(dir, "network change, netwok type = WIFI"))
        idleUntil("the ip is looked up") { stub.received.any { it.host == "ip.cip.cc" } }
        assertNotNull(rtLogLine(dir, "user ip : 1.2.3.4"))
    }

    @Test
    fun aConnectivityChangeWithoutInternetLogsNoNetwork() {
        val dir = rtLogDir()
        network()

        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))

        assertNotNull(rtLogLine(dir, "network change, netwok type = 无网络"))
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
