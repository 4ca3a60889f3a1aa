package com.allalix.fudao

import com.allalix.fudao.v3.initStudentSdk
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudaoagora.corev3.ClassInit
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.routeFrom
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The classroom's alerts (GlobalAlertDialogManager, shown by the classroom's sign-in when the account is
 * signed in elsewhere) open GlobalAlertActivity; its re-login button signs the tutoring session out. The job's test
 * goes from the classroom's sign-in through the RTM stand-in's kick-out of the first login to the alert.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalAlertTest {
    @get:Rule
    val backend = BackendRule()

    private val lessons = HttpUrl.parse("http://www.service-b.example/v1/lessons")!!
    private lateinit var host: BaseActivity

    @Before
    fun setUp() {
        routeFrom(RuntimeEnvironment.getApplication())
        host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        ARouter.getInstance().navigation(FudaoApi::class.java).setDebug(false)
        GlobalAlertDialogManager.enabled = true
        ClassSystem.instance.kickoutMode = 0
    }

    /** Opens the alert that [host] started, as Android would; null when it started none. */
    private fun openAlert() = shadowOf(host).nextStartedActivity?.let {
        assertEquals(GlobalAlertActivity::class.java.name, it.component!!.className)
        Robolectric.buildActivity(GlobalAlertActivity::class.java, it).setup()
    }

    /**
     * The job: the classroom's sign-in (ClassInit.start, with dialling on) signs the teacher's client into the
     * signalling server; when the same account signs in on another device, the server puts this one off and the alert
     * tells so.
     */
    @Test
    fun signingInElsewhereKicksTheClassroomOutAndTheAlertSaysSo() {
        startStudentClass(backend, ::initStudentSdk)
        backend.answer("user/online.post.json", """{"code":0,"data":{}}""")
        ARouter.getInstance().navigation(FudaoApi::class.java).setDebug(true)
        teachersClient(true)
        try {
            ClassInit.start(host)
            idleUntil("the classroom is signed in to the signalling server") { AgoraRTMClientHolder.isConnected() }
            assertNull(shadowOf(host).nextStartedActivity)

            rtmClient("stu-1") // the same account signs in on another device

            var started: Intent? = null
            idleUntil("the kick-out alert opens") { started = started ?: shadowOf(host).nextStartedActivity; started != null }
            assertEquals(GlobalAlertActivity::class.java.name, started!!.component!!.className)
            val alert = Robolectric.buildActivity(GlobalAlertActivity::class.java, started).setup()
            assertEquals("其他设备登录了您的账号，请重新登录",
                    ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentTv).text.toString())
            // the put-off classroom signs itself out of the signalling server
            idleUntil("the classroom signs out") { !AgoraRTMClientHolder.isConnected() }
            alert.pause().stop().destroy()
        } finally {
            teachersClient(false)
            ClassInit.startYxFudaoSession()
            YxFudao.release()
            resetRtm()
        }
    }

    @Test
    fun aKickOutShowsOneAlertWhoseButtonSignsTheTutoringSessionOut() {
        NetConfig.setSessionCookie("s-1", System.currentTimeMillis() + 60_000)

        GlobalAlertDialogManager.showNewKickoutDialog(host, "连接异常", "其他设备登录了您的账号，请重新登录")
        // told again while the alert shows: no second alert
        GlobalAlertDialogManager.showOldKickoutDialog(host, "连接异常", "其他设备登录了您的账号，请重新登录")
        val alert = openAlert()!!
        assertNull(shadowOf(host).nextStartedActivity)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("其他设备登录了您的账号，请重新登录", dialog.findViewById<TextView>(R.id.contentTv).text.toString())
        val button = dialog.findViewById<TextView>(R.id.okBtn)
        assertEquals("重新登录", button.text.toString())
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", NetConfig.getCookieHeader(lessons))
        assertTrue(alert.get().isFinishing)
        alert.pause().stop().destroy()

        // once that alert is gone, the next kick-out is shown again
        GlobalAlertDialogManager.showNewKickoutDialog(host, "连接异常", "其他设备登录了您的账号，请重新登录")
        openAlert()!!.pause().stop().destroy()
    }

    /** The silent mode and the kick-out switch hold alerts back; a notice closes with its button alone. */
    @Test
    fun theSwitchesHoldAlertsBack() {
        GlobalAlertDialogManager.enabled = false
        GlobalAlertDialogManager.showNewKickoutDialog(host, "连接异常", "其他设备登录了您的账号")
        GlobalAlertDialogManager.showKnowDialog(host, "提示", "课程已结束")
        assertNull(openAlert())

        GlobalAlertDialogManager.enabled = true
        ClassSystem.instance.kickoutMode = 900002
        GlobalAlertDialogManager.showNewKickoutDialog(host, "连接异常", "其他设备登录了您的账号")
        assertNull(openAlert())
        GlobalAlertDialogManager.showReLoginDialog(host, "提示", "登录已过期，请重新登录")
        openAlert()!!.pause().stop().destroy()

        ClassSystem.instance.kickoutMode = 900001
        GlobalAlertDialogManager.showReLoginDialog(host, "提示", "登录已过期，请重新登录")
        GlobalAlertDialogManager.showKnowDialog(host, "提示", "课程已结束")
        assertNull(openAlert())

        ClassSystem.instance.kickoutMode = 0
        GlobalAlertDialogManager.showKnowDialog(host, "提示", "课程已结束")
        val notice = openAlert()!!
        val button = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.okBtn)
        assertEquals("知道了", button.text.toString())
        button.performClick()
        assertTrue(notice.get().isFinishing)
        notice.pause().stop().destroy()
    }
}
