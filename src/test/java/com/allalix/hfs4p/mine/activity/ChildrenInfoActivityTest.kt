package com.allalix.hfs4p.mine.activity

import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * H-017: the child profile screen lists the parent's children; tapping another child switches the
 * active child on the backend and the app then works on that child.
 */
@RunWith(RobolectricTestRunner::class)
class ChildrenInfoActivityTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    @Test
    fun tappingTheSecondChildSwitchesTheActiveChild() {
        HfsCommonPref.setCommonValue("s1")
        backend.answer("v2/user-center/bind-student-info.get.json",
                """{"code":0,"msg":"","data":{"studentId":"s1","studentName":"大宝","schoolName":"第一中学"}}""")
        backend.answer("v2/user-center/related-students.get.json", """{"code":0,"msg":"","data":[
                {"studentId":"s1","studentName":"大宝","isVirtual":0},{"studentId":"s2","studentName":"二宝","isVirtual":0}]}""")
        backend.answer("v2/user-center/user-snapshot.get.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v2/user-center/sessions.post.json", """{"code":0,"msg":"","data":{"studentId":"s2","studentName":"二宝"}}""")
        val activity = screens.open(ChildrenInfoActivity::class.java)
        idleUntil("the second child") { activity.child2Layout.visibility == View.VISIBLE }
        assertEquals("二宝", activity.child2NameText.text.toString())
        assertTrue(activity.child1Check.isChecked)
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
}
