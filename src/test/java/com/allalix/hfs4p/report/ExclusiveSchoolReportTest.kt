package com.allalix.hfs4p.report

import com.allalix.backendstub.BackendRule
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONObject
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Buying one exam's exclusive school report, opened by its route as the exam report pages
 * open it. The price comes from the backend; an Alipay payment stays unpaid (the stand-in never
 * pays), while an order the backend reports complete closes the screen as bought. A finger's tap on 单次购买 on a
 * phone's screen opens the pay sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ExclusiveSchoolReportTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The fast-click guard keeps the last click time in a static; each test's clock starts anew.
        forgetTheLastClick()
        backend.answer("v2/payments/goods/3rd-exams/e1.json", """{"code":0,"msg":"","data":{"goodList":[{"no":"pointMall-2001","price":30}]}}""")
        backend.answer("v2/payments/coupons/receives.json", """{"code":0,"msg":"","data":[]}""")
    }

    /** Opens the report's purchase screen, waits for the price and pays the whole price with Alipay. */
    private fun buyWithAlipay(): NewExclusiveSchoolReportActivity {
        ARouter.getInstance().build("/app/ExclusiveSchoolReport").withString("examId", "e1")
                .withString("examName", "期中考试").navigation(app)
        val report = screens.next(NewExclusiveSchoolReportActivity::class.java)
        val buy = report.findViewById<TextView>(R.id.btnBuyOnce)
        val price = report.findViewById<TextView>(R.id.tvPrice)
        idleUntil("the price from the backend") { price.text.isNotEmpty() }
        assertEquals("价格：¥30.00", price.text.toString())
        assertEquals(View.VISIBLE, buy.visibility)
        assertEquals("考试名称：期中考试", report.findViewById<TextView>(R.id.tvExamName).text.toString())

        lay(report.window.decorView)
        report.window.decorView.withText("单次购买")!!.tapOnScreen()
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>().last()
        sheet.findViewById<CheckBox>(R.id.cbZfb)!!.isChecked = true
        assertFalse(sheet.findViewById<CheckBox>(R.id.cbWx)!!.isChecked)
        sheet.findViewById<View>(R.id.btnPay)!!.performClick()
        idleUntil("the order sent") { stub.bodiesSentTo("/v2/payments/").isNotEmpty() }
        val order = JSONObject(stub.bodiesSentTo("/v2/payments/").single())
        assertEquals("pointMall-2001", order.getString("goodNo"))
        assertEquals(111, order.getInt("payThrough"))
        return report
    }

    @Test
    fun anAlipayPaymentStaysUnpaidAndTheScreenStays() {
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":false,"alipayArgV2":"biz_content=order1"}}""")
        val report = buyWithAlipay()
        idleUntil("the unpaid answer") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertFalse(report.isFinishing)
    }

    @Test
    fun anOrderTheBackendReportsCompleteClosesTheScreenAsBought() {
        backend.answer("v2/payments.post.json", """{"code":0,"msg":"","data":{"complete":true}}""")
        val report = buyWithAlipay()
        idleUntil("the bought result") { report.isFinishing }
        assertEquals(100, shadowOf(report).resultCode)
        assertTrue(ShadowToast.showedToast("购买成功"))
    }
}
