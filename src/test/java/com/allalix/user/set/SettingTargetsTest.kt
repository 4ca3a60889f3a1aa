/*
 * Opens rows of the settings screen through openFromSettings, which clicks one row and returns the
 * next started screen as the expected class, then checks each target. The about screen shows the
 * version and opens the debug screen on the tenth logo tap; clearing caches removes a downloaded
 * homework file; binding WeChat runs from account and security. weChatAnswers feeds WeChat's
 * answer in by opening WXEntryActivity and calling onResp with a successful auth response, and the
 * stubbed bind-wechat answer then decides whether the account is bound or a question is asked
 * first. The user flag is set false before and after each test.
 */
package com.allalix.user.set

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.h5.HomeworkDownloadUtil
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.openSettings
import com.allalix.hfs4p.homepage.saveLogin
import com.allalix.hfs4p.homepage.texts
import com.allalix.hfs4p.wxapi.WXEntryActivity
import com.allalix.ui.YxListItem
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.user.R
import com.allalix.user.set.activity.AboutActivity
import com.allalix.user.set.activity.AccountAndSafeActivity
import com.allalix.user.set.activity.ClearCacheActivity
import com.allalix.user.set.activity.DebugActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The settings screen's targets: about and its hidden debug screen, clearing caches,
 * and binding WeChat from account and security, where WeChat's answer comes
 * back through WXEntryActivity.
 */
@RunWith(RobolectricTestRunner::class)
class SettingTargetsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        saveLogin()
        HfsCommonPref.setUserFlag(false)
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        AccountDaoImpl.instance.clearAccount()
        HfsCommonPref.setUserFlag(false)
        HfsCommonPref.setCommonFlag(false)
    }

    /** The settings screen as the Mine page's "setting" call opens it, with one row tapped. */
    private fun <T : Activity> openFromSettings(row: Int, expected: Class<T>): T {
        openSettings(screens).findViewById<View>(row).performClick()
        return screens.next(expected)
    }

    @Test
    fun aboutShowsTheVersionAndTheTenthLogoTapOpensTheDebugScreen() {
        val about = openFromSettings(R.id.rl_set_about_us, AboutActivity::class.java)
        // The version text need only contain the app's versionName.
        assertTrue(about.findViewById<TextView>(R.id.tv_about_version).text.contains(HfsApp.getInstance().versionName))

        val logo = about.findViewById<View>(R.id.iv_about_logo)
        // Nine taps must start nothing; only the tenth opens the debug screen.
        repeat(9) { logo.performClick() }
        assertEquals(null, shadowOf(app).nextStartedActivity)
        logo.performClick()
        assertEquals(DebugActivity::class.java.name, awaitStart { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    @Test
    fun clearingTheCacheEmptiesTheDownloadedHomework() {
        // A file in the homework cache directory, written before clearing so its removal can be
        // checked.
        val homework = File(HomeworkDownloadUtil.getHomeworkCacheDir(app), "paper.pdf")
                .apply { parentFile!!.mkdirs(); writeText("pdf") }
        val cache = openFromSettings(R.id.rl_set_clear_cache, ClearCacheActivity::class.java)

        cache.findViewById<View>(R.id.tv_clear_question_cache_btn).performClick()
        (ShadowDialog.getLatestDialog() as YxAlertDialog).getButton(YxAlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for the 清除完成 toast before checking the file.
        idleUntil("the cache cleared") { ShadowToast.getTextOfLatestToast() == "清除完成" }
        assertFalse(homework.exists())
    }

    @Test
    fun weChatAnswerForABindingBindsTheAccount() {
        backend.answer("v2/native-users/bind-wechat.post.json", """{"code":0,"msg":"","data":{}}""")
        val account = openFromSettings(R.id.accountSafe, AccountAndSafeActivity::class.java)
        val weChatRow = account.findViewById<YxListItem>(R.id.bindWeChat)
        weChatRow.performClick()
        // No WeChat on this device: the user is told, and the auth request goes nowhere.
        assertTrue(ShadowToast.showedToast("请确认安装并打开微信客户端"))

        // The state wechat_bind marks this answer as one for a binding.
        weChatAnswers("wechat_bind", "code1")
        idleUntil("the row shows the binding") { weChatRow.rightTextView.text.toString() == "已绑定" }
        // The auth code from WeChat's answer is what the bind request carries.
        assertTrue(stub.bodiesSentTo("/v2/native-users/bind-wechat").single().contains("code1"))
        assertTrue(HfsCommonPref.getUserBoolValue())
    }

    @Test
    fun aWeChatBoundToAnotherAccountAsksBeforeMovingTheBinding() {
        // The answer code 4099 with another account's login name; the screen must ask rather than
        // bind.
        backend.answer("v2/native-users/bind-wechat.post.json", """{"code":4099,"msg":"","data":{"loginName":"stu01","roleType":1}}""")
        val account = openFromSettings(R.id.accountSafe, AccountAndSafeActivity::class.java)

        weChatAnswers("wechat_bind", "code2")
        idleUntil("the question") { (ShadowDialog.getLatestDialog() as? YxAlertDialog)?.isShowing == true }
        val texts = ShadowDialog.getLatestDialog().window!!.decorView.texts()
        assertTrue(texts.toString(), texts.any { it.contains("你的微信已经绑定账户为stu01的学生账号") })
        // Until the question is answered, the row still reads 尚未绑定 and the stored value stays
        // false.
        assertEquals("尚未绑定", account.findViewById<YxListItem>(R.id.bindWeChat).rightTextView.text.toString())
        assertFalse(HfsCommonPref.getUserBoolValue())
    }

    /** WeChat hands its auth answer to the app's WXEntryActivity, which closes after passing it on. */
    private fun weChatAnswers(state: String, code: String) {
        val entry = screens.open(WXEntryActivity::class.java)
        // errCode 0 is the WeChat SDK's success code for a response.
        entry.onResp(SendAuth.Resp().apply { errCode = 0; this.state = state; this.code = code })
        // The entry screen must finish after passing the answer on.
        assertTrue(entry.isFinishing)
    }
}
