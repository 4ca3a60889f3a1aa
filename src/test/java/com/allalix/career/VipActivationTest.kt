/*
 * Drives the career VIP activation flow against a stubbed backend. The VIP page starts the
 * activation page for a result, and that page starts the province picker; the picker's result is
 * fed back by hand before the code and the school are typed in. setUp serves the provinces and the
 * lookup of code CARD1, and each test adds the answer to the activation post. fillActivationPage
 * is the shared path to a filled page, after which each test checks toasts, results, posted bodies
 * and leftover dialogs.
 */
package com.allalix.career

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.career.vip.activity.CareerVipActivity
import com.allalix.career.vip.activity.ProvinceSelectionActivity
import com.allalix.career.vip.activity.VipActivationActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.yxrequest.users.entity.CareerWxUserInfo
import com.google.gson.Gson
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.google.android.flexbox.FlexboxLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The career VIP page's "activate" opens the activation page; a province chosen from the
 * ones the career backend serves, a card code and a school activate the VIP once the backend
 * accepts the code, and a wrong or used code is refused with its message; no loading stays over a refused code or
 * the dialog's 取消.
 */
@RunWith(RobolectricTestRunner::class)
class VipActivationTest {
    /**
     * JUnit applies lower-ordered rules outside higher ones, so the stubbed backend is up before
     * Screens opens any page and stays up until Screens has finished.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    @Before
    fun setUp() {
        // The picker must show exactly these two provinces, in this order; the second one has id
        // 8.
        backend.answer("api/v3/province.json", """{"code":0,"msg":"","data":{"provinces":[
            {"code":"33","id":11,"name":"浙江省","sort_rank":1,"showName":""},
            {"code":"23","id":8,"name":"黑龙江省","sort_rank":2,"showName":""}]}}""")
        // The answer to looking up CARD1; its role_name 专业版 is the level the confirm dialog later
        // names.
        backend.answer("api/vips/CARD1.json", """{"code":0,"msg":"","data":{"is_activation":true,"role_name":"专业版","role":3}}""")
    }

    @After
    fun tearDown() {
        // Both resets undo state kept outside the activities, the cached role and the login, which
        // would otherwise carry into the next test.
        UserInfoSPCache.setCareerVipRole(0)
        logOut()
    }

    /** Opens the activation page from the VIP page and fills it in with the second served province. */
    private fun fillActivationPage(): VipActivationActivity {
        // Robolectric only records started activities, so each page is opened by hand from the
        // intent its caller recorded.
        val vip = screens.open(CareerVipActivity::class.java)
        vip.findViewById<View>(R.id.tvJiHuo).performClick()
        val opened = shadowOf(vip).nextStartedActivityForResult
        assertEquals(VipActivationActivity::class.java.name, opened.intent.component!!.className)
        val page = screens.open(VipActivationActivity::class.java, opened.intent)
        // The page opens with a notice dialog that is dismissed with 知道了 before filling in.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("知道了")!!.tapOnScreen()

        page.findViewById<View>(R.id.provinceSelectionTv).performClick()
        val choose = shadowOf(page).nextStartedActivityForResult
        val provinces = screens.open(ProvinceSelectionActivity::class.java, choose.intent)
        val flex = provinces.findViewById<FlexboxLayout>(R.id.provinceFl)
        // The provinces arrive asynchronously, so the test waits until both served entries are in
        // the flexbox.
        idleUntil("the served provinces shown") { flex.childCount == 2 }
        // The second entry, 黑龙江省 in the answer, is shown without 省, and choosing it must send id
        // 8.
        assertEquals("黑龙江", flex.getChildAt(1).findViewById<TextView>(R.id.provinceNameTv).text.toString())
        flex.getChildAt(1).performClick()
        assertTrue(provinces.isFinishing)
        // The picker's result code and intent are handed to the activation page here, in place of
        // the system's result delivery.
        shadowOf(page).receiveResult(choose.intent, shadowOf(provinces).resultCode, shadowOf(provinces).resultIntent)
        assertEquals("黑龙江", page.findViewById<TextView>(R.id.provinceSelectionTv).text.toString())

        // The bind button stays disabled until both fields are filled; the code is typed with
        // spaces around it to check that it is trimmed before sending.
        assertFalse(page.bindingBt.isEnabled)
        page.findViewById<EditText>(R.id.activationCodeEt).setText(" CARD1 ")
        page.findViewById<EditText>(R.id.schoolNameEt).setText("第一中学")
        assertTrue(page.bindingBt.isEnabled)
        return page
    }

    @Test
    fun anAcceptedCodeActivatesTheVipForTheChosenProvince() {
        backend.answer("api/vips.post.json", """{"code":0,"msg":"","data":{"endTime":1900000000000}}""")
        val page = fillActivationPage()
        page.bindingBt.performClick()
        idleUntil("the activation answered") { page.isFinishing }
        assertEquals("激活会员成功！", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // Exactly one body reaches /api/vips, carrying CARD1 without the typed spaces and province
        // id 8.
        val sent = stub.bodiesSentTo("/api/vips").single()
        assertTrue(sent, sent.contains("\"province_id\":8") && sent.contains("\"code\":\"CARD1\"") && sent.contains("第一中学"))
    }

    /**
     * True while any dialog seen by Robolectric is still showing, which catches a loading dialog
     * left over.
     */
    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it.isShowing }

    @Test
    fun aWrongOrUsedCodeIsRefusedAndThePageStays() {
        // NOSUCH fails at the lookup, whose msg is shown as it comes; CARD1 then passes the lookup
        // from setUp but fails at the post.
        backend.answer("api/vips/NOSUCH.json", """{"code":90131,"msg":"激活码不存在"}""")
        backend.answer("api/vips.post.json", """{"code":90132,"msg":"used"}""")
        val page = fillActivationPage()
        val code = page.findViewById<EditText>(R.id.activationCodeEt)
        code.setText("NOSUCH")
        page.bindingBt.performClick()
        idleUntil("the wrong code refused") { ShadowToast.getTextOfLatestToast() == "激活码不存在" }
        assertFalse(loadingShown())
        code.setText("CARD1")
        page.bindingBt.performClick()
        // The expected toast is the page's own wording, not the backend's msg "used".
        idleUntil("the refusal shown") { ShadowToast.getTextOfLatestToast() == "该激活码已被使用" }
        assertFalse(page.isFinishing)
    }

    @Test
    fun aMemberConfirmsTheNewLevelInTheDialog() {
        // A cached member of role 2 named 基础版 makes the page ask before opening another level.
        UserInfoSPCache.setCareerWxUserInfo(Gson().fromJson("""{"wxuser":{"role":2,"role_name":"基础版"}}""", CareerWxUserInfo::class.java))
        backend.answer("api/vips.post.json", """{"code":0,"msg":"","data":{"endTime":1900000000000}}""")
        val page = fillActivationPage()
        // 取消 is tried first and must close the dialog with nothing posted and no loading left; 确定
        // then goes through on the same page.
        for (button in listOf("取消", "确定")) {
            page.bindingBt.performClick()
            var dialog: Dialog? = null
            idleUntil("the confirm dialog shown") {
                // The confirm dialog is told apart from the opening notice by containing
                // contentTv.
                dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.contentTv) != null }
                dialog != null
            }
            val window = dialog!!.window!!.decorView
            assertEquals(listOf("取消", "您已经是基础版，当前开通会员为专业版，是否确认？", "确定"), window.shownTexts())
            window.withText(button)!!.tapOnScreen()
            assertFalse(dialog!!.isShowing)
            if (button == "取消") assertTrue(stub.bodiesSentTo("/api/vips").isEmpty() && !loadingShown())
        }
        idleUntil("the activation answered") { page.isFinishing }
        assertTrue(stub.bodiesSentTo("/api/vips").single().contains("\"code\":\"CARD1\""))
    }
}
