/*
 * Opens AuthActivity with a package installed at a chosen version code. In the sign-in flow the
 * test plays the system's part: it opens the login screen from the captured intent and feeds its
 * result back. setUp and tearDown empty the account table so each test starts with no stored
 * account. tearDown also destroys the opened screens and resets the common flag.
 */
package com.allalix.user.fdLogin

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.user.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The tutoring app starts the exported authorisation screen for a result; a parent who is not signed in signs
 * in first, and authorising hands the tutoring app a token from the backend.
 */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AccountDaoImpl.instance.dao.deleteAll()
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        AccountDaoImpl.instance.dao.deleteAll()
        HfsCommonPref.setCommonFlag(false)
    }

    /**
     * Registers the package with the given versionCode so the screen's version check finds it. The
     * field is deprecated on newer APIs, hence the suppression.
     */
    private fun tutoringAppVersion(version: Int) = shadowOf(app.packageManager).installPackage(
            PackageInfo().apply { packageName = "com.dravotec"; @Suppress("DEPRECATION") versionCode = version })

    @Test
    fun aParentSignsInThenAuthorisesAndTheTutoringAppGetsAToken() {
        backend.answer("v2/users/sessions.post.json", """{"code":0,"msg":"","data":{"userId":"u-6","roleType":2}}""")
        backend.answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v2/native-users/fd-token.get.json", """{"code":0,"msg":"","data":{"fdToken":"fd-tok-6"}}""")
        tutoringAppVersion(136)
        val auth = screens.open(AuthActivity::class.java)

        // With no account stored, opening the screen at once asks for sign-in for a result.
        val toLogin = shadowOf(auth).nextStartedActivityForResult
        assertEquals(AuthLoginActivity::class.java.name, toLogin.intent.component!!.className)
        val login = screens.open(AuthLoginActivity::class.java, toLogin.intent)
        login.findViewById<EditText>(R.id.et_login_account).setText("13800000006")
        login.findViewById<EditText>(R.id.et_login_pwd).setText("secret-6")
        login.findViewById<View>(R.id.btn_login).performClick()
        idleUntil("the sign-in screen closes") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // No data comes back with the result. The screen shows the number entered at sign-in, so
        // it reads the signed-in account on its own.
        shadowOf(auth).receiveResult(toLogin.intent, Activity.RESULT_OK, null)
        assertEquals("13800000006", auth.findViewById<TextView>(R.id.name_tv).text.toString())

        // loginTv is the authorise action; the token request goes to fd-token.
        auth.findViewById<View>(R.id.loginTv).performClick()
        idleUntil("the token is handed back") { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        assertEquals("fd-tok-6", shadowOf(auth).resultIntent.getStringExtra("token"))
        // Signing in through AuthLoginActivity leaves the whole app logged in, not only this
        // screen.
        assertEquals(true, HfsApp.isUserLogin())
    }

    @Test
    fun anOldTutoringAppIsAskedToUpdateAndGetsNoToken() {
        // Version 136 gets a token in the other test and 135 is refused here, so the accepted
        // range starts at 136.
        tutoringAppVersion(135)
        val auth = screens.open(AuthActivity::class.java)
        auth.findViewById<View>(R.id.loginTv).performClick()

        assertEquals("请更新辅导版本后再来尝试～", ShadowToast.getTextOfLatestToast())
        assertEquals(false, auth.isFinishing)
        // The refusal comes before any request: the stub has received nothing.
        assertEquals(emptyList<String>(), stub.received.map { it.path })
    }
}
