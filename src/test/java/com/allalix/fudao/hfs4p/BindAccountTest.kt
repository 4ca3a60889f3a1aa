/*
 * Robolectric tests for the binding screen. bindWithPassword fills in the account and password and
 * clicks bind. Each test stubs the bind answer beforehand, so the backend's code decides what
 * follows the click. Code 0 leads to the session check, a toast and the screen finishing, while
 * code 1004 shows a dialog, makes no session check and keeps the screen.
 */
package com.allalix.fudao.hfs4p

import android.view.View
import android.widget.EditText
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.hfs4p.bind.BindActivity
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The binding screen (/fd_hfs4p/bindActivity) binds the student's tutoring account with its
 * password, then checks the session and goes on to the timetable; an account bound already gets
 * the dialog that says so.
 */
@RunWith(RobolectricTestRunner::class)
class BindAccountTest {
    @get:Rule val backend = BackendRule()
    /**
     * Shortcut to the stub, whose received requests and sent bodies the tests inspect.
     */
    private val stub get() = backend.stub

    private fun bindWithPassword(): BindActivity {
        val screen = Robolectric.buildActivity(BindActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.accountEt).setText("stu9")
        screen.findViewById<EditText>(R.id.passwordEt).setText("secret")
        // The click sends the request asynchronously; callers wait with idleUntil before
        // asserting.
        screen.findViewById<View>(R.id.bindBtn).performClick()
        return screen
    }

    @Test
    fun bindingWithThePasswordChecksTheSessionAndLeavesForTheTimetable() {
        backend.answer("v1/users/bind-student-account.post.json", """{"code":0,"data":{}}""")
        backend.answer("v1/users/check-cookie.json", """{"code":0,"data":{"needChange":false}}""")

        val screen = bindWithPassword()
        idleUntil("the screen closes") { screen.isFinishing }

        // single() also fails unless exactly one bind request went out; the body is checked for
        // both JSON fields.
        val body = stub.bodiesSentTo("/v1/users/bind-student-account").single()
        assertTrue(body, body.contains("\"username\":\"stu9\"") && body.contains("\"password\":\"secret\""))
        assertTrue(stub.received.any { it.path == "/v1/users/check-cookie" })
        assertTrue(ShadowToast.showedToast("绑定成功"))
    }

    @Test
    fun aRecreatedScreenShowsOnePasswordForm() {
        // recreate() destroys and rebuilds the activity with its saved state; counting fragments
        // in R.id.container catches a second form added on top of the restored one.
        val screen = Robolectric.buildActivity(BindActivity::class.java).setup().recreate().get()

        assertEquals(1, screen.supportFragmentManager.fragments.count { it.id == R.id.container })
    }

    @Test
    fun anAccountBoundAlreadyGetsTheDialogAndTheScreenStays() {
        backend.answer("v1/users/bind-student-account.post.json", """{"code":1004,"msg":"已绑定"}""")

        val screen = bindWithPassword()
        idleUntil("the dialog shows") { ShadowDialog.getLatestDialog()?.isShowing == true }

        // No check-cookie request means the flow stopped at the dialog instead of going on to the
        // timetable.
        assertTrue(stub.received.none { it.path == "/v1/users/check-cookie" })
        assertTrue(!screen.isFinishing)
    }
}
