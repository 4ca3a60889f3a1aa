package com.allalix.hfs4p.mine.usercenter

import android.content.Intent
import android.os.Looper
import android.view.View
import com.allalix.backendstub.BackendStub
import com.allalix.hfs4p.R
import com.allalix.hfs4p.utils.PrefUtil
import com.allalix.network.BaseUrl
import com.allalix.yxrequest.YxServerAPI
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
    private val stub = BackendStub()
    private lateinit var dataDir: File

    @Before
    fun setUp() {
        dataDir = Files.createTempDirectory("backend").toFile()
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
        YxServerAPI.getInstance().init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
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
