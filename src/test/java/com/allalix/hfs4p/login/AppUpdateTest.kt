/*
 * Checks the update check that runs when the login screen opens. It starts BackendStub on a
 * temporary directory, points the API base URL and the control config's appvmHost at it, and
 * writes a version file saying an update is needed. It then opens ParentLoginActivity, follows the
 * recorded UpdateNoticeActivity intent, taps download and expects DownloadingActivity. The test
 * runs its own stub rather than BackendRule, so tearDown has to undo every global it changed.
 */
package com.allalix.hfs4p.login

import com.allalix.backendstub.BackendStub
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.withText
import com.allalix.network.BaseUrl
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.config.entity.ControlConfig
import com.google.gson.Gson
import com.zalnenia.checkupdate.ui.DownloadingActivity
import com.zalnenia.checkupdate.ui.UpdateNoticeActivity
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The login screen asks the update host that the control config names for a newer version; an update is
 * offered with its notes, and taking it starts the download screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val stub = BackendStub()
    /**
     * Files written under this directory are served by the stub at their relative paths, as the
     * version file below shows.
     */
    private val dataDir: File = Files.createTempDirectory("backend").toFile()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Reversed so the most recently opened screen is destroyed first.
        screens.reversed().forEach { it.pause().stop().destroy() }
        // The control config, privacy flag and base-URL property are set by the test, so they are
        // reset here for later tests.
        HfsCommonPref.saveControlConfig(ControlConfig())
        CommonSPCache.setPrivacyAgreementAgree(false)
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    @Test
    fun aNewerVersionIsOfferedAndItsDownloadStarts() {
        // The trailing slash is trimmed so that "$url/apk/..." and appvmHost do not get a double
        // slash.
        val url = stub.start(dataDir).trimEnd('/')
        // The property is set before init, so init can read the stub's address.
        System.setProperty(BaseUrl.BACKEND_PROPERTY, url)
        YxServerAPI.getInstance().init(app)
        File(dataDir, "version/${HfsApp.getInstance().appVmId}.json").apply { parentFile!!.mkdirs() }.writeText(
                """{"code":0,"data":{"needUpdate":true,"forceUpgrade":false,"version":"999","url":"$url/apk/new.apk","md5":"","copy":"修复了已知问题"}}""")
        HfsCommonPref.saveControlConfig(Gson().fromJson("""{"appvmHost":"$url"}""", ControlConfig::class.java))
        // The privacy agreement is marked as accepted before the login screen opens; the test
        // expects the update check to follow.
        CommonSPCache.setPrivacyAgreementAgree(true)
        Robolectric.buildActivity(ParentLoginActivity::class.java).setup().also { screens += it }

        val notice = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(UpdateNoticeActivity::class.java.name, notice.component!!.className)
        // single() asserts that exactly one version request was made, and its query must carry the
        // app's versionCode as appVersion.
        assertTrue(stub.received.single { it.path.startsWith("/version/") }.query!!.contains("appVersion=${HfsApp.getInstance().versionCode}"))
        // Robolectric only records started intents, so the notice screen is built here from the
        // recorded intent.
        Robolectric.buildActivity(UpdateNoticeActivity::class.java, notice).setup().also { screens += it }
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        assertTrue(root.withText("修复了已知问题") != null)
        // The download button is found by its string resource text, not by a view id.
        root.withText(app.getString(com.allalix.hfs4p.R.string.checkupdate_download))!!.performClick()

        val downloading = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(DownloadingActivity::class.java.name, downloading.component!!.className)
    }
}
