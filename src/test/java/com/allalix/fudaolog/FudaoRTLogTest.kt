package com.allalix.fudaolog

import com.allalix.backendstub.BackendStub
import com.allalix.commonlog.utils.JsonUtils
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.fudao.hfs4p.FudaoModule
import com.allalix.fudaolog.printer.RtLogDecoder
import com.allalix.fudaolog.service.request.RtActions
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.logOut
import com.allalix.network.BaseUrl
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files

/**
 * F-027: App's start-up starts the tutoring module's RT log (FudaoModule.init looks up the FudaoRTLogApi service), and
 * the app coming to the foreground writes its event into the RT log file in the form the uploader's decoder reads.
 */
@RunWith(RobolectricTestRunner::class)
class FudaoRTLogTest {
    private val stub = BackendStub()
    private lateinit var dataDir: File

    @Before
    fun setUp() {
        dataDir = Files.createTempDirectory("backend").toFile()
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
    }

    @After
    fun tearDown() {
        logOut()
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    @Test
    fun comingToTheForegroundIsWrittenToTheRtLog() {
        val app = RuntimeEnvironment.getApplication()
        // App starts the module once a process (with the first test's Application): start it for this one, as App does.
        FudaoModule.init(app, app.packageName)
        // The module's foreground watch is a static that outlives a test: start from the background.
        AppLifecycleCallbacksManager.onActivityPaused(null)
        idleUntil("the app is in the background") { AppLifecycleCallbacksManager.isInBackground() }
        logInAndOpenMain(app)

        val dir = File(app.externalCacheDir, "rtLog")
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
