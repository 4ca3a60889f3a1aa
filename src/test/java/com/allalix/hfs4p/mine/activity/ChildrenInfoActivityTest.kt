package com.allalix.hfs4p.mine.activity

import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.LogOutAfter
import com.allalix.hfs4p.homepage.NoAccounts
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logInOnTheLoginScreen
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.mine.usercenter.BindNumberActivity
import com.allalix.user.bind.activity.NewBindStudentActivity
import com.allalix.yxdnaui.YxTitleBar3a
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The child profile screen lists the parent's children and the 在读信息 (school, student and exam
 * numbers) of a child bound through the school, with no institution; tapping another child switches the active
 * child on the backend and the app then works on that child. The student number row without a number opens
 * its binding. A parent with one child adds another from the bar's 绑定孩子.
 */
@RunWith(RobolectricTestRunner::class)
class ChildrenInfoActivityTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val accounts = NoAccounts()
    @get:Rule(order = 2) val loggedOut = LogOutAfter()
    @get:Rule(order = 3) val screens = Screens()
    private val stub get() = backend.stub

    @Test
    fun tappingTheSecondChildSwitchesTheActiveChild() {
        // A child bound through the school with no institution: the login's snapshot has no organInfo.
        logInOnTheLoginScreen(screens, backend, """{"linkedStudent":{"studentId":"s1","studentName":"大宝","schoolName":"第一中学","isVirtual":0}}""")
        backend.answer("v2/user-center/bind-student-info.get.json",
                """{"code":0,"msg":"","data":{"studentId":"s1","studentName":"大宝","schoolName":"第一中学"}}""")
        backend.answer("v2/user-center/related-students.get.json", """{"code":0,"msg":"","data":[
                {"studentId":"s1","studentName":"大宝","isVirtual":0},{"studentId":"s2","studentName":"二宝","isVirtual":0}]}""")
        backend.answer("v2/user-center/sessions.post.json", """{"code":0,"msg":"","data":{"studentId":"s2","studentName":"二宝"}}""")
        val activity = screens.open(ChildrenInfoActivity::class.java)
        idleUntil("the second child") { activity.child2Layout.visibility == View.VISIBLE }
        assertEquals("二宝", activity.child2NameText.text.toString())
        assertTrue(activity.child1Check.isChecked)
        idleUntil("the school") { activity.schoolNameText.text.toString() == "第一中学" }
        val shown = activity.window.decorView.shownTexts()
        assertTrue(shown.toString(), shown.containsAll(listOf("在读信息", "学校", "第一中学", "学号", "去添加", "考号")))
        activity.findViewById<View>(R.id.rl_student_number).performClick()
        val binding = shadowOf(activity).nextStartedActivity
        assertEquals(BindNumberActivity::class.java.name, binding.component!!.className)
        assertEquals(3, binding.getIntExtra("number_type", 0))
        // From the switch on, the backend's linked student is the second child.
        backend.answer("v2/user-center/bind-student-info.get.json",
                """{"code":0,"msg":"","data":{"studentId":"s2","studentName":"二宝","schoolName":"第二中学"}}""")

        activity.findViewById<View>(R.id.rl_child2).performClick()
        idleUntil("the switched child") { activity.schoolNameText.text.toString() == "第二中学" }

        val sent = stub.bodiesSentTo("/v2/user-center/sessions").single()
        assertTrue(sent, sent.contains("\"relatedStudentId\":\"s2\""))
        assertEquals("s2", HfsCommonPref.getStudentId())
        assertEquals("二宝", HfsCommonPref.getStudentName())
        assertEquals("第二中学", activity.schoolNameText.text.toString())
        assertTrue(activity.child2Check.isChecked)
        assertFalse(activity.child1Check.isChecked)
    }

    @Test
    fun aParentWithOneChildTapsTheBarsAddToBindAnother() {
        backend.answer("v2/user-center/related-students.get.json", """{"code":0,"msg":"","data":[{"studentId":"s1","studentName":"大宝","isVirtual":0}]}""")
        val activity = screens.open(ChildrenInfoActivity::class.java)
        val add = activity.findViewById<YxTitleBar3a>(R.id.title).rightTitleView
        idleUntil("the add action") { add.isShown }
        lay(activity.window.decorView)
        add.tapOnScreen()
        assertEquals(NewBindStudentActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }
}
