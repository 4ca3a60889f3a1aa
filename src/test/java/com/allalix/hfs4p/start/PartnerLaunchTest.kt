/*
 * Starts either the partner splash (SiChuanParentSplashActivity) or the app's own launcher
 * (ParentSplashActivity) with login parameters, passed as extras or in the data URI. The ext-login
 * and user-snapshot endpoints are answered with canned JSON. Each test then checks the next
 * started activity, the ext-login body sent and the stored current account. launch() copies a map
 * into string extras, and nextScreen() waits through awaitStart for the application's next start.
 * tearDown clears the privacy flag, the account and the bound-child flag, so every test begins
 * signed out.
 */
package com.allalix.hfs4p.start

import android.content.Intent
import android.net.Uri
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.MainActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.start.launcher.ParentSplashActivity
import com.allalix.hfs4p.start.launcher.SiChuanParentSplashActivity
import com.allalix.user.start.activity.WeChatBindPhoneActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A partner app starts the parent app's partner splash with its login parameters as
 * extras; the backend's external login signs the parent in and the main screen follows, or asks
 * for a phone to be linked first.
 */
@RunWith(RobolectricTestRunner::class)
class PartnerLaunchTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        screens.destroyAll()
        HfsCommonPref.savePrivacyAgreed(false)
        AccountDaoImpl.instance.clearAccount()
        HfsCommonPref.setCommonFlag(false)
    }

    /**
     * Each map entry becomes a string extra; an empty map starts the splash with no extras at all.
     */
    private fun launch(extras: Map<String, String>): SiChuanParentSplashActivity {
        val intent = Intent(app, SiChuanParentSplashActivity::class.java).apply { extras.forEach { (k, v) -> putExtra(k, v) } }
        return screens.open(SiChuanParentSplashActivity::class.java, intent)
    }

    /**
     * awaitStart keeps asking until the application reports a started activity.
     */
    private fun nextScreen() = awaitStart { shadowOf(app).nextStartedActivity }

    @Test
    fun thePartnersParametersSignTheParentInAndOpenTheMainScreen() {
        // The partner splash logs in through the v2 ext-login, while the launcher tests answer v1.
        backend.answer("tpgw/auth/v2/ext-login.post.json", """{"code":0,"msg":"","data":{"userId":"u9","studentId":"s9","fdToken":"f9"}}""")
        backend.answer("v2/user-center/user-snapshot.json", """{"code":0,"msg":"","data":{"userId":"u9"}}""")
        val partner = launch(mapOf("ticket" to "t1"))

        // A successful login leads to MainActivity and the partner splash finishes.
        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
        assertTrue(partner.isFinishing)
        // single() also requires that exactly one ext-login request was sent, with the ticket in
        // its body.
        assertTrue(stub.bodiesSentTo("/tpgw/auth/v2/ext-login").single().contains("ticket=t1"))
        assertEquals("u9", AccountDaoImpl.instance.getCurrentAccount()!!.userId)
    }

    @Test
    fun aPartnerAccountWithoutAPhoneIsAskedToLinkOne() {
        // Code 3001 with a session id in seesionId makes the splash ask for a phone instead of
        // signing in.
        backend.answer("tpgw/auth/v2/ext-login.post.json", """{"code":3001,"msg":"","data":{"seesionId":"sess1"}}""")
        launch(mapOf("ticket" to "t2"))

        val next = nextScreen()
        assertEquals(WeChatBindPhoneActivity::class.java.name, next.component!!.className)
        // The session from seesionId is passed on to the phone-binding screen as the "session"
        // extra.
        assertEquals("sess1", next.getStringExtra("session"))
    }

    /** The app's own launcher, started with a login token as an extra, signs the parent in with it. */
    @Test
    fun aTokenGivenToTheLauncherSignsTheParentIn() {
        backend.answer("tpgw/auth/v1/ext-login.post.json", """{"code":0,"msg":"","data":{"userId":"u5","studentId":"s5"}}""")
        backend.answer("v2/user-center/user-snapshot.json", """{"code":0,"msg":"","data":{"userId":"u5"}}""")
        // The launcher tests mark privacy as agreed before opening it; tearDown clears the flag
        // again.
        HfsCommonPref.savePrivacyAgreed(true)
        screens.open(ParentSplashActivity::class.java, Intent(app, ParentSplashActivity::class.java).putExtra("token", "tk5"))

        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
        assertTrue(stub.bodiesSentTo("/tpgw/auth/v1/ext-login").single().contains("token=tk5"))
        assertEquals("u5", AccountDaoImpl.instance.getCurrentAccount()!!.userId)
    }

    /** The launcher started by a link whose query carries the login token signs the parent in and opens the main screen. */
    @Test
    fun aTokenInTheLaunchLinkSignsTheParentInAndOpensTheMainScreen() {
        backend.answer("tpgw/auth/v1/ext-login.post.json", """{"code":0,"msg":"","data":{"userId":"u6","studentId":"s6"}}""")
        backend.answer("v2/user-center/user-snapshot.json", """{"code":0,"msg":"","data":{"userId":"u6"}}""")
        HfsCommonPref.savePrivacyAgreed(true)
        // Here the token comes from the data URI's query instead of an extra, and the same v1
        // login follows.
        val splash = screens.open(ParentSplashActivity::class.java,
                Intent(app, ParentSplashActivity::class.java).setData(Uri.parse("hfs4p://launch?token=tk6")))

        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
        assertTrue(splash.isFinishing)
        assertTrue(stub.bodiesSentTo("/tpgw/auth/v1/ext-login").single().contains("token=tk6"))
        assertEquals("u6", AccountDaoImpl.instance.getCurrentAccount()!!.userId)
    }

    @Test
    fun aLaunchWithoutParametersShowsNothing() {
        // With no parameters nothing is started and the backend receives no request.
        launch(emptyMap())
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertTrue(stub.received.isEmpty())
    }
}
