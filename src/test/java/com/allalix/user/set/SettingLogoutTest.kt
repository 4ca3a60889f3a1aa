/*
 * Logs out from the settings screen after saveLogin stores a login. It checks that the login state
 * and the stored user id are cleared, and that the login screen starts with
 * FLAG_ACTIVITY_CLEAR_TASK so it replaces the task's screens. tearDown clears the saved account
 * and the common flag whatever the outcome.
 */
package com.allalix.user.set

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitStart
import android.content.Intent
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.homepage.openSettings
import com.allalix.hfs4p.homepage.saveLogin
import com.allalix.hfs4p.homepage.tapLogOut
import com.allalix.hfs4p.login.ParentLoginActivity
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

/** Logging out from the settings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingLogoutTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        // What a password login leaves behind.
        saveLogin()
    }

    @After
    fun tearDown() {
        AccountDaoImpl.instance.clearAccount()
        HfsCommonPref.setCommonFlag(false)
    }

    @Test
    fun logoutClearsTheLoginAndOpensTheLoginScreen() {
        tapLogOut(openSettings(screens))

        // The login check must fail and the cached user id must be empty after logging out.
        assertFalse(HfsApp.isUserLogin())
        assertEquals("", CommonSPCache.getUserId())
        // awaitStart waits until the app has recorded a start, which may come after tapLogOut
        // returns.
        val next: Intent = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(ParentLoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Destroyed inside the test because this class's tearDown does not destroy screens.
        screens.destroyAll()
    }
}
