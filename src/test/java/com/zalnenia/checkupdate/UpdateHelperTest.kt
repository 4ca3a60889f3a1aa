/*
 * Robolectric tests of UpdateHelper's update check against a local MockWebServer: each test queues
 * the server's replies in request order, starts a check, then pumps the main looper through
 * waitFor until the outcome shows. setUp points UpdateHelper at the server's /version/7 with
 * version 100, and tearDown destroys the activities a test built, newest first, releases the
 * current DownloadBuilder and stops the server.
 */
package com.zalnenia.checkupdate

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.allalix.hfs4p.homepage.tapInDialog
import com.zalnenia.checkupdate.builder.DownloadBuilder
import com.zalnenia.checkupdate.ui.DownloadFailedActivity
import com.zalnenia.checkupdate.ui.UpdateNoticeActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UpdateHelperTest {

    private val server = MockWebServer()
    private lateinit var app: Application
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        server.start()
        app = RuntimeEnvironment.getApplication()
        UpdateHelper.initConfig(server.url("/version/7").toString(), 100, null)
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        DownloadBuilder.current()?.release()
        server.shutdown()
    }

    /**
     * Up to 100 rounds of running queued main-looper tasks, checking, then sleeping 20 ms (about 2
     * s of sleep in all); it returns quietly on timeout, so callers assert afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun currentVersionIsReportedAsNoUpdate() {
        server.enqueue(MockResponse().setBody("""{"data":{"needUpdate":false}}"""))
        var noUpdate = false
        UpdateHelper.checkUpdateWithCancel(app, 0, false, false, null, null) { noUpdate = true }

        // takeRequest gives null after 5 s with no request, so the !! fails the test then.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/version/7", request.requestUrl!!.encodedPath())
        // The 100 passed to initConfig in setUp is sent as the appVersion query parameter.
        assertEquals("100", request.requestUrl!!.queryParameter("appVersion"))
        waitFor { noUpdate }
        assertTrue(noUpdate)
    }

    @Test
    fun newerVersionOpensTheUpdateNotice() {
        server.enqueue(MockResponse().setBody(
            """{"data":{"needUpdate":true,"forceUpgrade":false,"version":"101","url":"${server.url("/app.apk")}","copy":"fixes"}}"""))
        UpdateHelper.checkUpdate(app, 0, false, false)

        var started: android.content.Intent? = null
        // nextStartedActivity removes the intent it returns, so also keeps it; a second call would
        // give the next intent or null.
        waitFor { shadowOf(app).nextStartedActivity.also { started = it } != null }
        assertEquals(UpdateNoticeActivity::class.java.name, started!!.component!!.className)
        // The reply's copy becomes updateContent, and its version string "101" becomes the integer
        // versionCode 101.
        assertEquals("fixes", DownloadBuilder.current()!!.updateInfo.updateContent)
        assertEquals(101, DownloadBuilder.current()!!.updateInfo.versionCode)
    }

    @Test
    fun aDownloadBrokenOffMidwayLeavesNoPackageAndReportsTheFailure() {
        server.enqueue(MockResponse().setBody(
            """{"data":{"needUpdate":true,"forceUpgrade":false,"version":"102","url":"${server.url("/app.apk")}","copy":"fixes"}}"""))
        // The second reply serves the APK: 256 KiB of zeros, with the socket closed while the body
        // is being sent, so the download breaks off partway.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(256 * 1024)))
            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
        UpdateHelper.checkUpdate(app, 0, false, false)

        var notice: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity.also { notice = it } != null }
        // Read before the download starts, so the last assertion knows which file must be gone.
        val apk = DownloadBuilder.current()!!.apkFile
        Robolectric.buildActivity(UpdateNoticeActivity::class.java, notice).setup().also { screens += it }
        tapInDialog(app.getString(R.string.checkupdate_download))

        val started = mutableListOf<String>()
        waitFor {
            // Each call removes one intent, so this drains all started since the last round and
            // finds the failure screen even behind others.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it.component!!.className }
            DownloadFailedActivity::class.java.name in started
        }
        assertTrue(started.toString(), DownloadFailedActivity::class.java.name in started)
        assertFalse("the broken-off package is left at $apk", apk.exists())
    }
}
