/*
 * Covers the login screen's other entry paths against scripted backend answers. Each test ticks
 * the agreement, opens the login screen through the Screens rule and answers the endpoints its
 * path calls. It then drives the following screens with screens.next and checks the request bodies
 * the stub received. WeChat replies are fed in by calling WXEntryActivity.onResp directly, and the
 * one-tap SDK's callbacks by calling the screen's own methods. tearDown destroys the opened
 * screens and clears the common flag and login state, which the tests change.
 */
package com.allalix.hfs4p.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.ad.wxAd.enums.FromType
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.MainActivity
import com.allalix.hfs4p.homepage.NoAccounts
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs4p.wxapi.WXEntryActivity
import com.allalix.user.R
import com.allalix.user.bind.activity.ActiveBindPhoneActivity
import com.allalix.user.bind.activity.NewBindStudentActivity
import com.allalix.user.pwd.activity.ActiveChangePwdActivity
import com.allalix.user.pwd.activity.ChangePwdResetActivity
import com.allalix.user.start.activity.UserRegisterActivity
import com.allalix.user.start.activity.WeChatBindPhoneActivity
import com.allalix.user.start.activity.WeChatBindPhoneCodeActivity
import com.allalix.user.start.activity.WeChatSetPwdActivity
import cn.jiguang.verifysdk.api.PrivacyBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The login screen's other ways in: one-tap SIM registration, WeChat login and linking a phone to it,
 * activating an imported account whose password expired, changing the initial password.
 */
@RunWith(RobolectricTestRunner::class)
class LoginVariantsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    @get:Rule(order = 2) val accounts = NoAccounts()
    /**
     * A getter, so each read goes to the rule's current stub.
     */
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetTheLastClick()
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        // Login paths set these globals, so they are reset for the next test.
        HfsCommonPref.setCommonFlag(false)
        HfsApp.setIsLogin(false)
    }

    /**
     * The agreement is ticked first; every path here starts from a login screen with it accepted.
     */
    private fun loginScreen(): ParentLoginActivity = screens.open(ParentLoginActivity::class.java).apply {
        findViewById<View>(R.id.agreementIv).performClick()
    }

    /**
     * Fills both fields after the agreement tick and taps login; the backend's sessions answer
     * decides where the test goes next.
     */
    private fun logIn(account: String, password: String): ParentLoginActivity = loginScreen().apply {
        findViewById<EditText>(R.id.et_login_account).setText(account)
        findViewById<EditText>(R.id.et_login_pwd).setText(password)
        findViewById<View>(R.id.btn_login).performClick()
    }

    /**
     * A minimal user-snapshot answer with empty data, shared by the tests whose login reaches the
     * snapshot request.
     */
    private val snapshot = """{"code":0,"msg":"","data":{}}"""

    @Test
    fun oneTapRegistrationFallsBackToPhoneRegistrationWithoutASimLogin() {
        // No SIM login is available here, so the register button is expected to open
        // UserRegisterActivity.
        loginScreen().findViewById<View>(R.id.btn_register).performClick()

        screens.next(UserRegisterActivity::class.java)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theOneTapPagesPrivacyDialogGoesOnWithItsAgreeAndClosesOnItsIcon() {
        val login = loginScreen()
        var loggedIn = 0
        // The one-tap page (the JVerification SDK's, which its stand-in never shows) hands its login tap to the screen.
        login.showPrivacyAuthDialog(listOf("认证服务条款", "应用使用许可", "隐私政策").map { PrivacyBean(it, "https://terms.example", "") },
                login) { loggedIn++ }
        val dialog = login.authDialog.window!!.decorView
        lay(dialog)
        dialog.withText("同意")!!.tapOnScreen()
        // Tapping agree should call the login callback exactly once.
        assertEquals(1, loggedIn)
        // The close icon must have a drawable, and tapping it dismisses the dialog.
        dialog.findViewById<ImageView>(R.id.titleRightIv).apply { assertNotNull(drawable) }.tapOnScreen()
        assertFalse(login.authDialog.isShowing)
    }

    @Test
    fun aWeChatLinkedToAnAccountLogsIn() {
        backend.answer("v2/users/wechat-sessions.post.json", """{"code":0,"msg":"","data":{"userId":"u-7","roleType":2}}""")
        backend.answer("v2/user-center/user-snapshot.get.json", snapshot)
        val login = loginScreen()
        login.findViewById<View>(R.id.wechat_login_btn).performClick()
        // WeChat is not installed under Robolectric, so the button only shows this toast; the
        // reply is then fed in by hand.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // WeChat hands its answer to WXEntryActivity, which passes the code on to the login screen.
        screens.open(WXEntryActivity::class.java).onResp(SendAuth.Resp().apply {
            // errCode 0 with the login state value routes the code to the login screen's WeChat
            // login.
            errCode = 0; state = FromType.WECHATE_LOGIN.value; code = "wx-code"
        })

        screens.next(MainActivity::class.java)
        assertTrue(login.isFinishing)
        // The WeChat code must reach the backend in the sessions request body.
        assertTrue(stub.bodiesSentTo("/v2/users/wechat-sessions").single().contains("wx-code"))
        assertTrue(HfsApp.isUserLogin())
    }

    @Test
    fun aWeChatWithoutAnAccountLinksANewPhoneAndSetsAPassword() {
        // Code 12 from wechat-sessions is the case this test expects to open
        // WeChatBindPhoneActivity. matched-users reports an unoccupied phone with no WeChat bound.
        backend.answer("v2/users/wechat-sessions.post.json", """{"code":12,"msg":""}""")
        backend.answer("v2/users/matched-users.get.json", """{"code":0,"msg":"","data":{"occupied":false,"boundWechat":false}}""")
        backend.answer("v2/native-users/bind-wechat-msg.post.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v2/native-users/activation.post.json", """{"code":0,"msg":"","data":{"userId":"u-8","ticket":"tk-8"}}""")
        backend.answer("v2/native-users/password.put.json", """{"code":0,"msg":""}""")
        loginScreen()
        screens.open(WXEntryActivity::class.java).onResp(SendAuth.Resp().apply {
            errCode = 0; state = FromType.WECHATE_LOGIN.value; code = "wx-new"
        })

        val bindPhone = screens.next(WeChatBindPhoneActivity::class.java)
        // The WeChat code is carried to the bind-phone screen.
        assertEquals("wx-new", bindPhone.code)
        bindPhone.phoneEditText.setText("13900000001")
        bindPhone.getCodeButton.performClick()
        val codeScreen = screens.next(WeChatBindPhoneCodeActivity::class.java)
        // Entering the six-digit code is enough to move on; the test taps nothing before expecting
        // the set-password screen.
        codeScreen.verifyEditText.setText("123456")
        val setPwd = screens.next(WeChatSetPwdActivity::class.java)
        // letters and digits alone are refused, as the screen's message says
        setPwd.pwdEditText.setText("abc123456")
        setPwd.completeButton.performClick()
        assertEquals("密码由8~20位数字、字母和符号三种组成", ShadowToast.getTextOfLatestToast())
        // The refused password must not reach the backend.
        assertTrue(stub.bodiesSentTo("/v2/native-users/password", "PUT").isEmpty())
        setPwd.pwdEditText.setText("abc12345!")
        setPwd.completeButton.performClick()

        screens.next(NewBindStudentActivity::class.java)
        // The newly bound phone becomes the current saved account.
        assertEquals("13900000001", AccountDaoImpl.instance.currentAccount!!.account)
        val sentPassword = JSONObject(stub.bodiesSentTo("/v2/native-users/password", "PUT").single())
        // The PUT must carry the ticket from the activation answer together with the new password.
        assertTrue(sentPassword.toString(), sentPassword.toString().contains("tk-8") && sentPassword.toString().contains("abc12345!"))
    }

    @Test
    fun anImportedAccountWithAnExpiredPasswordBindsAPhoneThenSetsAPassword() {
        // Code 10 from the sessions request is the case this test expects to open
        // ActiveBindPhoneActivity.
        backend.answer("v2/users/sessions.post.json", """{"code":10,"msg":""}""")
        backend.answer("v2/imported-users/verification-status.post.json", """{"code":0,"msg":"","data":{"studentId":"s-3"}}""")
        backend.answer("v2/user-center/user-snapshot.get.json", snapshot)
        backend.answer("v2/config/school/hidden-config.get.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v2/users/password.put.json", """{"code":0,"msg":""}""")
        val login = logIn("imported01", "old-pass1")

        val bind = screens.next(ActiveBindPhoneActivity::class.java)
        bind.findViewById<EditText>(R.id.et_phone_number).setText("13900000002")
        bind.findViewById<EditText>(R.id.et_verifucode).setText("654321")
        bind.findViewById<View>(R.id.btn_next).performClick()
        // The bind screen finishes itself after the backend call, so the test idles until it is
        // finishing.
        idleUntil("the bind screen closes") { bind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        // The result is delivered by hand. The recorded start-for-result intent is used, or a
        // fresh intent for the bind screen if none was recorded.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult?.intent
                ?: Intent(login, ActiveBindPhoneActivity::class.java), Activity.RESULT_OK, null)

        val change = screens.next(ActiveChangePwdActivity::class.java)
        change.findViewById<EditText>(R.id.et_pwd).setText("new-pass12")
        change.findViewById<EditText>(R.id.et_pwd_again).setText("new-pass12")
        change.findViewById<View>(R.id.btn_confirm).performClick()

        screens.next(MainActivity::class.java)
        val sent = stub.bodiesSentTo("/v2/users/password", "PUT").single()
        // The password PUT carries both the password typed at login and the new one.
        assertTrue(sent, sent.contains("old-pass1") && sent.contains("new-pass12"))
    }

    @Test
    fun anInitialPasswordIsChangedRightAfterLoginAndTheParentIsSignedOutToLogInAgain() {
        // needUpdatePassword true on a successful login is the case this test expects to open
        // ChangePwdResetActivity.
        backend.answer("v2/users/sessions.post.json", """{"code":0,"msg":"","data":{"userId":"u-4","needUpdatePassword":true}}""")
        backend.answer("v2/user-center/user-snapshot.get.json", snapshot)
        backend.answer("v2/users/password.put.json", """{"code":0,"msg":""}""")
        logIn("13800000004", "123456ab")

        val reset = screens.next(ChangePwdResetActivity::class.java)
        reset.findViewById<EditText>(R.id.origin_pwd).setText("123456ab")
        reset.findViewById<EditText>(R.id.et_pwd).setText("better-pw1")
        reset.findViewById<EditText>(R.id.et_pwd_again).setText("better-pw1")
        reset.findViewById<View>(R.id.btn_confirm).performClick()

        // Success is signalled only by this toast, which arrives after the PUT, so the test idles
        // for it.
        idleUntil("the change is confirmed") { ShadowToast.getTextOfLatestToast() == "修改密码成功，请用新密码登录！" }
        val sent = stub.bodiesSentTo("/v2/users/password", "PUT").single()
        assertTrue(sent, sent.contains("better-pw1"))
        // The parent is signed out, to log in again with the new password.
        assertFalse(HfsApp.isUserLogin())
    }

    @Test
    fun aOneTapLoginAnsweredWithoutAnAccountShowsTheMessageAndStaysOnTheLoginScreen() {
        // The answer has code 0 with only a message, and the test expects that message shown and
        // no login.
        backend.answer("v2/native-users/one-click/check-phone.post.json", """{"code":0,"msg":"本机号码校验失败"}""")
        val login = loginScreen()
        // The JVerification SDK (its stand-in never gets a token) hands its code 6000's token to the screen's presenter.
        login.presenter.loginByPhone(null, "jg-token", null)

        idleUntil("the message") { ShadowToast.getTextOfLatestToast() == "本机号码校验失败" }
        // Exactly one check-phone request is sent for the token.
        assertEquals(1, stub.bodiesSentTo("/v2/native-users/one-click/check-phone").size)
        assertFalse(login.isFinishing)
        assertFalse(HfsApp.isUserLogin())
    }
}
