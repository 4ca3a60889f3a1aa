package com.allalix.user.set

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.awaitStart
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.h5.HomeworkDownloadUtil
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.wxapi.WXEntryActivity
import com.allalix.ui.YxListItem
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.user.R
import com.allalix.user.set.activity.AboutActivity
import com.allalix.user.set.activity.AccountAndSafeActivity
import com.allalix.user.set.activity.ClearCacheActivity
import com.allalix.user.set.activity.DebugActivity
import com.allalix.user.set.activity.SettingActivity
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.enums.LoginType
import com.allalix.yxrequest.users.entity.LoginInfo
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The settings screen's targets: about and its hidden debug screen (H-037), clearing caches
 * (H-038), and binding WeChat from account and security (H-040, H-044), where WeChat's answer comes
 * back through WXEntryActivity.
 */
@RunWith(RobolectricTestRunner::class)
class SettingTargetsTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun logIn() {
        YxServerAPI.getInstance().init(app)
        HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
        AccountDaoImpl.instance.saveAccount(AccountDb("13800000000", "secret", System.currentTimeMillis(), false,
                LoginType.HFS.value, null, "u1"))
        HfsApp.setIsLogin(true)
        HfsCommonPref.setUserFlag(false)
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        AccountDaoImpl.instance.clearAccount()
        HfsCommonPref.setUserFlag(false)
        HfsCommonPref.setCommonFlag(false)
    }

    private fun <T : Activity> start(expected: Class<T>): T {
        val intent = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(expected.name, intent.component!!.className)
        return Robolectric.buildActivity(expected, intent).setup().also { screens += it }.get()
    }

    /** The settings screen as the Mine page's "setting" call opens it, with one row tapped. */
    private fun <T : Activity> openFromSettings(row: Int, expected: Class<T>): T {
        ARouter.getInstance().build("/user/activity/SettingActivity").navigation(app)
        val settings = start(SettingActivity::class.java)
        settings.findViewById<View>(row).performClick()
        return start(expected)
    }

    @Test
    fun aboutShowsTheVersionAndTheTenthLogoTapOpensTheDebugScreen() {
        val about = openFromSettings(R.id.rl_set_about_us, AboutActivity::class.java)
        assertTrue(about.findViewById<TextView>(R.id.tv_about_version).text.contains(HfsApp.getInstance().versionName))

        val logo = about.findViewById<View>(R.id.iv_about_logo)
        repeat(9) { logo.performClick() }
        assertEquals(null, shadowOf(app).nextStartedActivity)
        logo.performClick()
        assertEquals(DebugActivity::class.java.name, awaitStart { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    @Test
    fun clearingTheCacheEmptiesTheDownloadedHomework() {
        val homework = File(HomeworkDownloadUtil.getHomeworkCacheDir(app), "paper.pdf")
                .apply { parentFile!!.mkdirs(); writeText("pdf") }
        val cache = openFromSettings(R.id.rl_set_clear_cache, ClearCacheActivity::class.java)

        cache.findViewById<View>(R.id.tv_clear_question_cache_btn).performClick()
        (ShadowDialog.getLatestDialog() as YxAlertDialog).getButton(YxAlertDialog.BUTTON_POSITIVE).performClick()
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

        weChatAnswers("wechat_bind", "code1")
        idleUntil("the row shows the binding") { weChatRow.rightTextView.text.toString() == "已绑定" }
        assertTrue(stub.bodiesSentTo("/v2/native-users/bind-wechat").single().contains("code1"))
        assertTrue(HfsCommonPref.getUserBoolValue())
    }

    @Test
    fun aWeChatBoundToAnotherAccountAsksBeforeMovingTheBinding() {
        backend.answer("v2/native-users/bind-wechat.post.json", """{"code":4099,"msg":"","data":{"loginName":"stu01","roleType":1}}""")
        val account = openFromSettings(R.id.accountSafe, AccountAndSafeActivity::class.java)

        weChatAnswers("wechat_bind", "code2")
        idleUntil("the question") { (ShadowDialog.getLatestDialog() as? YxAlertDialog)?.isShowing == true }
        val texts = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), texts.any { it.contains("你的微信已经绑定账户为stu01的学生账号") })
        assertEquals("尚未绑定", account.findViewById<YxListItem>(R.id.bindWeChat).rightTextView.text.toString())
        assertFalse(HfsCommonPref.getUserBoolValue())
    }

    private fun texts(view: View) = textViews(view).map { it.text.toString() }

    /** WeChat hands its auth answer to the app's WXEntryActivity, which closes after passing it on. */
    private fun weChatAnswers(state: String, code: String) {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().also { screens += it }.get()
        entry.onResp(SendAuth.Resp().apply { errCode = 0; this.state = state; this.code = code })
        assertTrue(entry.isFinishing)
    }
}
