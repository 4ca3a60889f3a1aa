/*
 * Tests the classroom alert helper on a device-check screen used only as its host: each test shows
 * alerts in a set order, then checks which dialogs are still open and what text they hold. The
 * showing helper settles the main looper before every check, and showingTexts reads the words of
 * each open dialog's window, so one check covers both the count and the contents.
 */
package com.allalix.fudaoagora.corev4

import android.app.Dialog
import com.allalix.fudaoagora.business.devicechecklist.DeviceCheckListActivity
import com.allalix.fudaoagora.corev4.fudao.alert.HfsClassroomDialogHelper
import com.allalix.hfs4p.homepage.texts
import com.allalix.hfs4p.homepage.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Inside the v4 listen-in classroom, the in-class alerts (HfsClassroomDialogHelper) follow their precedence:
 * the token-expiry notice closes the others, a kick-out closes a leave prompt and is never covered by one, and the
 * board-sync failure gives way to every other alert.
 */
@RunWith(RobolectricTestRunner::class)
class ClassroomAlertsV4Test {

    private fun showing(): List<Dialog> {
        // Runs posted work first, so a dialog the helper dismissed is already closed when the list
        // is read.
        ShadowLooper.idleMainLooper()
        // ShadowDialog lists every dialog ever shown, closed ones too, so only those still showing
        // are kept.
        return ShadowDialog.getShownDialogs().filter { it.isShowing }
    }

    private fun showingTexts(): List<String> = showing().flatMap { it.window!!.decorView.texts() }

    @Test
    fun aKickOutClosesTheLeavePromptAndNoLeavePromptCoversIt() {
        val host = Robolectric.buildActivity(DeviceCheckListActivity::class.java).setup().get()
        val alerts = HfsClassroomDialogHelper(host)
        // Stays false unless the leave prompt's first action runs; closing it through the kick-out
        // must not run it.
        var left = false

        alerts.showLeaveDialog("提示", "网络异常", { left = true }, {})
        assertTrue(showingTexts().contains("网络异常"))

        alerts.showKickedOutDialog({}, {})
        // One open dialog means the kick-out replaced the leave prompt instead of stacking on it.
        assertEquals(1, showing().size)
        assertTrue(showingTexts().contains("其他设备登录了您的账号，请退出旁听重新进入，如不是本人操作需及时修改密码"))
        assertFalse(showingTexts().contains("网络异常"))

        // a later leave prompt and the board-sync failure give way to the kick-out
        alerts.showLeaveDialogWithExtra("提示", "连接中断", "退出课堂", {}, "稍后退出", {})
        alerts.showSyncErrorDialog({}, {})
        // Still one after two more alerts: neither opened over the kick-out.
        assertEquals(1, showing().size)
        assertFalse(showingTexts().contains("连接中断"))
        assertFalse(left)
    }

    @Test
    fun theTokenNoticeClosesTheOthersAndItsButtonRunsItsAction() {
        val host = Robolectric.buildActivity(DeviceCheckListActivity::class.java).setup().get()
        val alerts = HfsClassroomDialogHelper(host)
        var confirmed = false

        alerts.showSyncErrorDialog({}, {})
        assertTrue(showingTexts().contains("画板历史内容同步失败，请重新同步画板数据"))
        alerts.showKickedOutDialog({}, {})
        alerts.showTokenWillExpiredDialog("温馨提示", "您保持在课堂时间很久了，注意保护眼睛哦！", "我知道了") { confirmed = true }

        val texts = showingTexts()
        assertTrue(texts.contains("您保持在课堂时间很久了，注意保护眼睛哦！"))
        assertFalse(texts.contains("其他设备登录了您的账号，请退出旁听重新进入，如不是本人操作需及时修改密码"))

        // single fails if no open dialog, or more than one, has the button's text.
        val tokenDialog = showing().single { it.window!!.decorView.texts().contains("我知道了") }
        tokenDialog.window!!.decorView.withText("我知道了")!!.performClick()
        // Lets the click's action and the dismissal run before the checks.
        ShadowLooper.idleMainLooper()
        assertTrue(confirmed)
        assertFalse(tokenDialog.isShowing)
    }
}
