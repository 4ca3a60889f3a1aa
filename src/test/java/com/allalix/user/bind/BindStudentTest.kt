/*
 * Covers three flows on NewBindStudentActivity. The first binds by name and student number through
 * the matched-school dialog. The other two drive the area, grade and school pickers on the
 * by-school tab with taps placed at screen coordinates, which the phone-sized qualifiers provide.
 * Each test stubs its answers first, then acts and idles until the expected view or state appears.
 * lay is called again before each tap so the views just shown have positions to hit.
 */
package com.allalix.user.bind

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.ui.dialog.YxBottomSchoolDialog
import com.allalix.user.R
import com.allalix.user.bind.activity.BindChoiceSchoolActivity
import com.allalix.user.bind.activity.NewBindStudentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * On the bind screen the parent enters the child's name and student number, picks the matched
 * school, and the bind request goes to the backend; once it succeeds the screen closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class BindStudentTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    @Test
    fun bindingByNameAndNumberSendsTheBindAndClosesTheScreen() {
        backend.answer("v2/users/matched-students.get.json", """{"code":0,"msg":"","data":{"students":[
                {"studentId":"2024001","studentName":"张小明","schoolName":"第一中学","needAuthCode":false}]}}""")
        backend.answer("v2/users/bind-student.put.json",
                """{"code":0,"msg":"","data":{"studentId":"2024001","identityType":1,"identityCode":"2024001"}}""")
        backend.answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v2/config/school/hidden-config.get.json", """{"code":0,"msg":"","data":{}}""")
        val activity = screens.open(NewBindStudentActivity::class.java)
        // The by-name page is the one showing when the screen opens; the cast fails the test if
        // another page comes first.
        val page = activity.currentFragment as BindStudentNameXhFragment

        page.nameEditText.setText("张小明")
        page.studentNumberEditText.setText("13800000000")
        assertTrue(activity.bindButton.isEnabled)
        activity.bindButton.performClick()
        // The picker only opens after the matched-students answer arrives, so the test waits for
        // it rather than checking at once.
        idleUntil("the school picker") { ShadowDialog.getLatestDialog() is YxBottomSchoolDialog }
        val dialog = ShadowDialog.getLatestDialog() as YxBottomSchoolDialog
        val schools = dialog.findViewById<RecyclerView>(R.id.recycle_dialog_bottom)
        // The dialog's list is never laid out by the window here, so it is measured and placed by
        // hand to make its first row exist.
        schools.measure(0, 0)
        schools.layout(0, 0, 1000, 1000)
        // Row 0 is the only school in the stubbed answer.
        schools.getChildAt(0).performClick()
        dialog.getButton(YxBottomSchoolDialog.BUTTON_POSITIVE).performClick()
        idleUntil("the screen closes") { activity.isFinishing }

        val sent = stub.bodiesSentTo("/v2/users/bind-student", "PUT").single()
        // The password sent is the matched student's studentId, not the typed number 13800000000.
        // If the check fails, the whole body is shown as the message.
        assertTrue(sent, sent.contains("\"password\":\"2024001\""))
        // After the bind, the screen fetches the snapshot and then the hidden-school config before
        // it finishes.
        assertEquals(listOf("/v2/users/matched-students", "/v2/users/bind-student", "/v2/user-center/user-snapshot",
                "/v2/config/school/hidden-config"), stub.received.map { it.path })
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun bySchoolTheAreaPickersConfirmAndTheGradePickersCancelWorkOnAFingersTap() {
        // Each level has a single entry, so confirming without turning any wheel gives 浙江省杭州市西湖区.
        backend.answer("v2/region.json", """{"code":0,"msg":"","data":[{"id":33,"name":"浙江省","cities":[
                {"id":3301,"name":"杭州市","counties":[{"id":330106,"name":"西湖区"}]}]}]}""")
        val activity = screens.open(NewBindStudentActivity::class.java)
        val screen = activity.window.decorView
        lay(screen)
        activity.findViewById<View>(R.id.tab_school).tapOnScreen()
        lay(screen)
        activity.findViewById<View>(R.id.tvArea).tapOnScreen()
        // The picker only shows once the region answer has loaded.
        idleUntil("the area picker") { screen.withText("确定") != null }
        lay(screen)
        screen.withText("确定")!!.tapOnScreen()
        assertEquals("浙江省杭州市西湖区", activity.findViewById<TextView>(R.id.tvArea).text.toString())

        lay(screen)
        activity.findViewById<View>(R.id.tvGrade).tapOnScreen()
        lay(screen)
        // Cancelling must close the grade picker and leave the grade empty.
        screen.withText("取消")!!.tapOnScreen()
        assertNull(screen.withText("取消"))
        assertEquals("", activity.findViewById<TextView>(R.id.tvGrade).text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun bySchoolPickingAnotherAreaClearsTheChosenSchoolAndTheBindButtonWaitsForANewOne() {
        // There are two counties, so the second pick can differ from the first.
        backend.answer("v2/region.json", """{"code":0,"msg":"","data":[{"id":33,"name":"浙江省","cities":[
                {"id":3301,"name":"杭州市","counties":[{"id":330106,"name":"西湖区"},{"id":330108,"name":"滨江区"}]}]}]}""")
        backend.answer("v2/region/schools.json", """{"code":0,"msg":"","data":[{"id":"sch-1","name":"西湖中学"}]}""")
        val activity = screens.open(NewBindStudentActivity::class.java)
        val screen = activity.window.decorView
        lay(screen)
        activity.findViewById<View>(R.id.tab_school).tapOnScreen()
        val page = activity.currentFragment as BindStudentBySchoolFragment
        lay(screen)
        activity.findViewById<View>(R.id.tvArea).tapOnScreen()
        idleUntil("the area picker") { screen.withText("确定") != null }
        lay(screen)
        screen.withText("确定")!!.tapOnScreen()
        page.nameInput.setText("张小明")
        // Both fields are filled before the school is chosen, so the enabled check after the
        // school comes back sees a full form.
        page.idCardInput.setText("330106201001011234")
        lay(screen)
        activity.findViewById<View>(R.id.tvSchool).tapOnScreen()
        // The school list is started for a result. The test opens it itself from the same intent
        // and then hands its result back with receiveResult.
        val asked = shadowOf(activity).nextStartedActivityForResult
        val choice = screens.started(BindChoiceSchoolActivity::class.java, asked.intent)
        // awaitRow waits for the schools answer to fill row 0, the single stubbed school.
        choice.findViewById<RecyclerView>(R.id.schoolRv).awaitRow(0).tapOnScreen()
        shadowOf(activity).receiveResult(asked.intent, shadowOf(choice).resultCode, shadowOf(choice).resultIntent)
        assertTrue(activity.bindButton.isEnabled)

        lay(screen)
        activity.findViewById<View>(R.id.tvArea).tapOnScreen()
        page.areaPicker.setSelectOptions(0, 0, 1) // the county wheel turned to 滨江区 (the stand-in draws no wheels)
        lay(screen)
        screen.withText("确定")!!.tapOnScreen()
        // Confirming a different county clears the school chosen for the old one, so the button
        // turns off until a new school is picked.
        assertEquals("", activity.findViewById<TextView>(R.id.tvSchool).text.toString())
        assertFalse(activity.bindButton.isEnabled)
    }
}
