/*
 * Walks the forgotten-password flow across ForgetPwdActivity and ResetPwdActivity with three
 * stubbed answers: the code request, the code-for-token exchange and the PUT that sets the
 * password. The first screen sends phone and code, gets the token, starts the reset screen and
 * finishes. The test builds the reset screen from that intent, so the token comes back in the PUT
 * body together with the new password. backend.waitFor hands back the first non-null value of its
 * block, which is how the started intents are captured.
 */
package com.allalix.user.pwd

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.user.R
import com.allalix.user.pwd.activity.ForgetPwdActivity
import com.allalix.user.pwd.activity.ResetPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Forgotten password: the SMS code sent to the phone is exchanged for a token, and the new
 * password set with that token leads back to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class ForgetPwdTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub

    @Test
    fun smsCodeAndNewPasswordLeadBackToLogin() {
        backend.answer("v2/users/retrieving-msg-code-with-captcha.post.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v2/users/retrieving-msg-token.post.json", """{"code":0,"msg":"","data":{"retrievingMsgToken":"token-42"}}""")
        backend.answer("v2/users/forgot-password.put.json", """{"code":0,"msg":""}""")

        // Built directly, without a rule that opens screens for it.
        val forget = Robolectric.buildActivity(ForgetPwdActivity::class.java).setup().get()
        forget.findViewById<EditText>(R.id.et_phone_number).setText("13800000000")
        val getCode = forget.findViewById<TextView>(R.id.btn_get_verifycode)
        getCode.performClick()
        // takeIf returns null until the label ends with 秒, so the wait lasts until the countdown
        // shows.
        backend.waitFor("the code is sent and the countdown runs") { getCode.text.takeIf { it.endsWith("秒") } }
        forget.findViewById<EditText>(R.id.et_verifucode).setText("123456")
        forget.findViewById<View>(R.id.btn_next).performClick()
        // The started intent comes back from waitFor typed as Intent.
        val reset: Intent = backend.waitFor("the reset screen opens") { shadowOf(forget).nextStartedActivity }
        assertEquals(ResetPwdActivity::class.java.name, reset.component!!.className)
        assertTrue(forget.isFinishing)

        // Built from the started intent, so whatever it carries, the token included, reaches the
        // reset screen.
        val resetScreen = Robolectric.buildActivity(ResetPwdActivity::class.java, reset).setup().get()
        resetScreen.findViewById<EditText>(R.id.et_pwd).setText("new-pass1")
        // Both fields match, so the confirm button goes on to the PUT.
        resetScreen.findViewById<EditText>(R.id.et_pwd_again).setText("new-pass1")
        resetScreen.findViewById<View>(R.id.btn_confirm).performClick()
        val login: Intent = backend.waitFor("the login screen opens") { shadowOf(resetScreen).nextStartedActivity }

        // The login screen is matched by its class name as a string.
        assertEquals("com.allalix.hfs4p.login.ParentLoginActivity", login.component!!.className)
        // The success toast is the last toast shown.
        assertEquals("重置密码成功，请用新密码登录！", ShadowToast.getTextOfLatestToast())
        val check = stub.bodiesSentTo("/v2/users/retrieving-msg-token").single()
        assertTrue(check, check.contains("13800000000") && check.contains("123456"))
        // Filtered to PUT, the password call must carry the token from the exchange and the new
        // password.
        val sent = stub.bodiesSentTo("/v2/users/forgot-password", "PUT").single()
        assertTrue(sent, sent.contains("token-42") && sent.contains("new-pass1"))
    }
}
