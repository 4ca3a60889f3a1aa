package com.allalix.hfs4p.report

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendStub
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.idleUntil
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The exclusive school report page, opened on the route the exam module uses, prices the exam's
 * report with the backend's point-mall good and offers it for sale.
 */
@RunWith(RobolectricTestRunner::class)
class NewExclusiveSchoolReportActivityTest {
    private val stub = BackendStub()
    private lateinit var dataDir: File
    private val app = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<NewExclusiveSchoolReportActivity>? = null

    @Before
    fun setUp() {
        dataDir = Files.createTempDirectory("backend").toFile()
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
        YxServerAPI.getInstance().init(app)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, app)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    private fun answer(path: String, json: String) =
            File(dataDir, path).apply { parentFile!!.mkdirs() }.writeText(json)

    @Test
    fun theReportIsPricedWithThePointMallGood() {
        answer("v2/payments/goods/3rd-exams/e9.json", """{"code":0,"msg":"","data":{"goodList":[
            {"no":"other-1","price":30},{"no":"pointMall-2001","price":12}]}}""")
        answer("v2/payments/coupons/receives.json", """{"code":0,"msg":"","data":[]}""")
        ARouter.getInstance().build("/app/ExclusiveSchoolReport").withString("examId", "e9").withString("examName", "期末考试").navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(NewExclusiveSchoolReportActivity::class.java, intent).setup().also { screen = it }.get()
        assertEquals("考试名称：期末考试", page.findViewById<TextView>(R.id.tvExamName).text.toString())
        idleUntil("the point-mall good's price") { page.findViewById<TextView>(R.id.tvPrice).text.toString().startsWith("价格：¥12") }
        // The school offers the report (the default school config): buying opens the pay sheet.
        val buy = page.findViewById<View>(R.id.btnBuyOnce)
        assertEquals(View.VISIBLE, buy.visibility)
        buy.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertTrue(sheet.findViewById<View>(R.id.btnPay) != null)
    }
}
