package com.allalix.hfs4p.mine.usercenter

import android.content.Intent
import android.os.Looper
import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.R
import com.allalix.hfs4p.utils.PrefUtil
import com.allalix.yxrequest.YxServerAPI
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * H-018: from the child profile the parent binds the child's student number; the number goes to the
 * backend, the returned linked student is saved and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class BindNumberActivityTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val dataDir get() = backend.dataDir

    @Before
    fun setUp() {
        YxServerAPI.getInstance().init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun bindingAStudentNumberSavesItAndCloses() {
        File(dataDir, "v2/user-center/bind-student-info.patch.json").apply { parentFile!!.mkdirs() }.writeText(
                """{"code":0,"msg":"","data":{"studentId":"s1","studentName":"大宝","xuehao":["2024007"]}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), BindNumberActivity::class.java)
                .putExtra(BindNumberActivity.NUMBER_TYPE_KEY, 3)
        val activity = Robolectric.buildActivity(BindNumberActivity::class.java, intent).setup().get()

        activity.numberEditText.setText("2024007")
        activity.findViewById<View>(R.id.btn_add).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(listOf("""{"xuehao":"2024007"}"""), stub.bodiesSentTo("/v2/user-center/bind-student-info", "PATCH"))
        assertEquals("2024007", PrefUtil.getFirstAccount())
        assertTrue(activity.isFinishing)
    }
}
