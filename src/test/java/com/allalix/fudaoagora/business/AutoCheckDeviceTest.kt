package com.allalix.fudaoagora.business

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.resetRtm
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.initStudentSdk
import com.allalix.fudaoagora.business.devicechecklist.DeviceCheckListActivity
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.goOffline
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsUserTypeDef
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The device check inside the classroom code: its self check (FudaoApi.openFudao, "自助检测") opens
 * AutoCheckDeviceActivity, whose network check runs the classroom SDK's probe test (v3 YxFudao, started as corev3's
 * ClassInit starts it) and, when only the round trip has come back by the 10 s limit, shows the result with the
 * round trip alone; off line it says so and closes.
 */
@RunWith(RobolectricTestRunner::class)
class AutoCheckDeviceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val userInfoCache get() = kodeinConfig.direct.instance<UserInfoCache>()

    @Before
    fun setUp() {
        routeFrom(app)
        resetRtm()
        initStudentSdk(app)
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // signed in to the tutoring service as a parent, so the route passes LoginInterceptor
        userInfoCache.setRole(HfsUserTypeDef.PARENT)
    }

    @After
    fun tearDown() {
        userInfoCache.clearLoginState()
        YxFudao.release()
        resetRtm()
    }

    /** Takes the self check from the device check's choice, as the route starts it. */
    private fun openSelfCheck(): AutoCheckDeviceActivity {
        val host = Robolectric.buildActivity(DeviceCheckListActivity::class.java).setup().get()
        ARouter.getInstance().navigation(FudaoApi::class.java).openFudao(host)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.recordLl).performClick()
        val started: Intent = awaitStart { shadowOf(app).nextStartedActivity }
        return Robolectric.buildActivity(AutoCheckDeviceActivity::class.java, started).setup().get()
    }

    @Test
    fun theNetworkCheckShowsTheRoundTripWhenOnlyItCameBackInTime() {
        goOnline(app)
        val screen = openSelfCheck()
        idleUntil("the check runs") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.speedImg) != null }

        // the stand-in's probe reports the round trip but no quality: the check waits for its 10 s limit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        idleUntil("the result shows") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rttStateTv) != null }
        val result = ShadowDialog.getLatestDialog()
        assertEquals("网络检测", result.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.rttStateLl).visibility)
        assertEquals(View.GONE, result.findViewById<View>(R.id.netResultLl).visibility)
        assertEquals("0ms", result.findViewById<TextView>(R.id.rttStateTv).text.toString())

        result.findViewById<View>(R.id.exitCheckBtn).performClick()
        idleUntil("the screen closes") { screen.isFinishing }
    }

    @Test
    fun aMicrophoneThatNeverRecordsEndsItsCheckBehindTheFailure() {
        goOnline(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val list = Robolectric.buildActivity(DeviceCheckListActivity::class.java).setup().get()
        list.findViewById<View>(R.id.micCheckBtn).performClick()
        Robolectric.buildActivity(AutoCheckDeviceActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity }).setup()
        idleUntil("the check runs") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.speedImg) != null }
        val check = ShadowDialog.getLatestDialog()

        // the stand-in has no microphone: recording does not start within the 10 s limit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        idleUntil("the failure shows") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.contentPromptTv) != null }
        assertEquals("连接失败", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentPromptTv).text.toString())
        assertFalse(check.isShowing)
    }

    @Test
    fun offLineTheCheckSaysSoAndCloses() {
        goOffline(app)
        val screen = openSelfCheck()
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("没有连接网络，请检查网络!", alert.findViewById<TextView>(R.id.contentTv).text.toString())
        alert.findViewById<View>(R.id.okBtn).performClick()
        idleUntil("the screen closes") { screen.isFinishing }
    }
}
