package com.allalix.user.start

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.login.ParentLoginActivity
import com.allalix.user.R
import com.allalix.user.start.activity.LoginActivity
import com.allalix.user.start.test.TestAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The QA account picker. The login screen keeps its debug button hidden and never wires
 * it, so the picker is opened as that button's method (LoginActivity.openTestAccount) does, and
 * its answer goes back to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class TestAccountTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aPickedAccountIsFilledIntoTheLoginScreen() {
        val login = Robolectric.buildActivity(ParentLoginActivity::class.java).setup()
        LoginActivity::class.java.getDeclaredMethod("openTestAccount", View::class.java)
                .apply { isAccessible = true }.invoke(login.get(), null)
        val request = shadowOf(login.get()).nextStartedActivityForResult
        assertEquals(LoginActivity.REQUEST_TEST_ACCOUNT, request.requestCode)
        val picker = Robolectric.buildActivity(TestAccountActivity::class.java,
                request.intent.putExtra(TestAccountActivity.RELEASE_EXTRA, true)).setup()
        val list = picker.get().findViewById<RecyclerView>(R.id.rv)
        lay(picker.get().window.decorView)

        // The release list (this build's configuration is the test one, so the extra is set as a
        // release build sets it); the search narrows the list to the accounts whose name holds the text.
        picker.get().findViewById<EditText>(R.id.et_search).setText("demojz00")
        lay(picker.get().window.decorView)
        assertEquals(3, list.adapter!!.itemCount)
        list.getChildAt(1).performClick()
        assertTrue(picker.get().isFinishing)

        val result = shadowOf(picker.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(login.get()).receiveResult(request.intent, result.resultCode, result.resultIntent)
        assertEquals("demojz002", login.get().findViewById<EditText>(R.id.et_login_account).text.toString())
        assertEquals("PASSWORD_PLACEHOLDER", login.get().findViewById<EditText>(R.id.et_login_pwd).text.toString())
        picker.pause().stop().destroy()
        login.pause().stop().destroy()
    }
}
