/*
 * Runs a user snapshot fetch with one saved account against a stubbed backend that answers 3001 to
 * the snapshot and 1003 to the re-login. The test then checks the login request's body, the start
 * of the login screen with a cleared task, the toast and the logged-out state. The account table
 * is emptied before and after the test.
 */
package com.allalix.hfs.utils

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.awaitStart
import android.content.Intent
import android.os.Looper
import com.allalix.hfs.HfsApp
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.login.ParentLoginActivity
import com.allalix.user.UserTask
import com.allalix.yxrequest.enums.LoginType
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast

/**
 * Forced re-login: when the backend says the session has expired, the app logs in again
 * with the saved account; when that is refused too, the user is logged out and sent to login.
 */
@RunWith(RobolectricTestRunner::class)
class ReLoginActionTest {
    @get:Rule val backend = BackendRule()
    /**
     * A getter, so each use reads the stub that the rule currently holds.
     */
    private val stub get() = backend.stub

    @Before
    fun setUp() {
        AccountDaoImpl.instance.dao.deleteAll()
    }

    @After
    fun tearDown() {
        AccountDaoImpl.instance.dao.deleteAll()
    }

    @Test
    fun anExpiredSessionWhoseSavedPasswordIsRefusedEndsOnTheLoginScreen() {
        AccountDaoImpl.instance.saveAccount(AccountDb("13800000000", "old-pass1", System.currentTimeMillis(), true,
                LoginType.HFS.value, null, "u-1"))
        backend.answer("v2/user-center/user-snapshot.get.json", """{"code":3001,"msg":"登录已过期"}""")
        backend.answer("v2/users/sessions.post.json", """{"code":1003,"msg":"账号或密码错误"}""")

        // blockingFirst waits for the fetch on the test thread, and the main looper is idled
        // afterwards so any work queued to it runs before the checks.
        UserTask().fetchUserSnapshot(1).blockingFirst()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one re-login must have been sent, and it must carry the saved account's name as
        // loginName.
        assertEquals("13800000000", JSONObject(stub.bodiesSentTo("/v2/users/sessions").single()).getString("loginName"))
        val next: Intent = awaitStart { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(ParentLoginActivity::class.java.name, next.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK has to be set, so the login screen replaces the whole task.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("登录状态异常", ShadowToast.getTextOfLatestToast())
        assertFalse(HfsApp.isUserLogin())
    }
}
