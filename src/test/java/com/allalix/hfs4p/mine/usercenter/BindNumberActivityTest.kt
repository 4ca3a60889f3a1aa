/*
 * Opens BindNumberActivity with number type 3, types a student number and taps add, then polls
 * until the screen finishes. After that it checks the single PATCH body sent, the account that
 * PrefUtil stored and that the screen closed.
 */
package com.allalix.hfs4p.mine.usercenter

import android.content.Intent
import android.os.Looper
import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.utils.PrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the child profile the parent binds the child's student number; the number goes to the
 * backend, the returned linked student is saved and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class BindNumberActivityTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    @Test
    fun bindingAStudentNumberSavesItAndCloses() {
        backend.answer("v2/user-center/bind-student-info.patch.json",
                """{"code":0,"msg":"","data":{"studentId":"s1","studentName":"大宝","xuehao":["2024007"]}}""")
        // Number type 3 is passed as an extra under the activity's own key.
        val intent = Intent(RuntimeEnvironment.getApplication(), BindNumberActivity::class.java)
                .putExtra(BindNumberActivity.NUMBER_TYPE_KEY, 3)
        val activity = screens.open(BindNumberActivity::class.java, intent)

        activity.numberEditText.setText("2024007")
        activity.findViewById<View>(R.id.btn_add).performClick()
        // Ten seconds of wall-clock time: the answer comes back off the main thread, so the loop
        // idles the main looper and sleeps 20 ms until the activity finishes or time runs out.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // Exactly one PATCH, whose body holds only the typed number.
        assertEquals(listOf("""{"xuehao":"2024007"}"""), stub.bodiesSentTo("/v2/user-center/bind-student-info", "PATCH"))
        // The number the backend returned in xuehao is the one saved as the first account.
        assertEquals("2024007", PrefUtil.getFirstAccount())
        // If the deadline passed without a finish, this assertion is where the test fails.
        assertTrue(activity.isFinishing)
    }
}
