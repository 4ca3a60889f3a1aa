package com.allalix.fudao

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.routeFrom
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * F-024: the classroom's alerts (GlobalAlertDialogManager, shown by the classroom's sign-in when the account is
 * signed in elsewhere) open GlobalAlertActivity; its re-login button signs the tutoring session out.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalAlertTest {
    private val lessons = HttpUrl.parse("http://www.service-b.example/v1/lessons")!!
    private lateinit var host: BaseActivity

    @Before
    fun setUp() {
        routeFrom(RuntimeEnvironment.getApplication())
        host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        GlobalAlertDialogManager.enabled = true
        ClassSystem.instance.kickoutMode = 0
    }

    /** Opens the alert that [host] started, as Android would; null when it started none. */
    private fun openAlert() = shadowOf(host).nextStartedActivity?.let {
        assertEquals(GlobalAlertActivity::class.java.name, it.component!!.className)
        Robolectric.buildActivity(GlobalAlertActivity::class.java, it).setup()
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
