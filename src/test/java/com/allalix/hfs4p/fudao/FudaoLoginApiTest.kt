/*
 * Walks a launch that carries a ticket through the phone-linking screens, then checks the tutoring
 * sign-in that follows. The rules run in the order backend stub, screens, no saved accounts, and
 * tutoring sign-out. The ext-login answer with code 3001 and a session id leads to the bind-phone
 * screen. The code request and the reg-login answer then supply the tutoring token, which the test
 * looks for in the sessions request.
 */
package com.allalix.hfs4p.fudao

import android.content.Intent
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.hfs4p.homepage.NoAccounts
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.start.launcher.SiChuanParentSplashActivity
import com.allalix.user.start.activity.WeChatBindPhoneActivity
import com.allalix.user.start.activity.WeChatBindPhoneCodeActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's tutoring sign-in FudaoLoginApiImpl (/Hfs/fudaoApi): a partner account that links a phone at launch
 * gets its tutoring token from the backend, and the host signs in to the tutoring service with it.
 */
@RunWith(RobolectricTestRunner::class)
class FudaoLoginApiTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    @get:Rule(order = 2) val accounts = NoAccounts()
    @get:Rule(order = 3) val tutoring = SignedOutOfTutoring(backend)

    @Test
    fun aPhoneLinkedAtLaunchSignsInToTutoringWithItsToken() {
        // The session id sess1 served here must come back in the ext-reg-login body, as checked
        // below.
        backend.answer("tpgw/auth/v2/ext-login.post.json", """{"code":3001,"msg":"","data":{"seesionId":"sess1"}}""")
        backend.answer("v2/native-users/verification-msg-with-captcha.post.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("tpgw/auth/v1/ext-reg-login.post.json", """{"code":0,"msg":"","data":{"userId":"u9","studentId":"s9","fdToken":"fd-linked"}}""")
        val app = RuntimeEnvironment.getApplication()
        screens.open(SiChuanParentSplashActivity::class.java, Intent(app, SiChuanParentSplashActivity::class.java).putExtra("ticket", "t2"))
        val bind = screens.next(WeChatBindPhoneActivity::class.java)
        bind.phoneEditText.setText("13900000003")
        bind.getCodeButton.performClick()
        // No confirm is tapped after the code is entered, so the sign-in waited for below follows
        // from the code entry alone.
        screens.next(WeChatBindPhoneCodeActivity::class.java).verifyEditText.setText("123456")

        // Waits on the tutoring sessions request rather than on a screen, since that request is
        // the outcome under test.
        idleUntil("the tutoring sign-in") { backend.stub.bodiesSentTo("/v1/users/sessions").isNotEmpty() }
        assertTrue(backend.stub.bodiesSentTo("/tpgw/auth/v1/ext-reg-login").single().contains("sess1"))
        val login = backend.stub.bodiesSentTo("/v1/users/sessions").single()
        // The fdToken from the reg-login answer must be sent as hfsToken.
        assertTrue(login, login.contains("\"hfsToken\":\"fd-linked\""))
    }
}
