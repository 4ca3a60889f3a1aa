package com.allalix.exam

import com.allalix.backendstub.BackendRule
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.exam.R
import com.allalix.exam.scorepk.view.ScorePkActivity
import com.allalix.exam.scorepk.view.adapter.ClassStudentAdapter
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs4p.homepage.useTheOwnedTicket
import com.allalix.yxrequest.enums.VirtualGoodCode
import com.allalix.hfs4p.homepage.Screens
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The score PK screen (/exam/scorepk/view/ScorePkActivity) lists the classmates who compared
 * scores with this student; "PK回去" on a row compares again and shows the total and each subject
 * the exam brief has a score for, with the backend's result. A classmate picked for a new PK is paid for with a ticket
 * on the purchase screen, which then compares with that classmate.
 */
@RunWith(RobolectricTestRunner::class)
class ScorePkTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, false)
    }

    /** A member opens the PK screen of exam e1 through its route. */
    private fun openPk(): ScorePkActivity {
        // a member sees who compared scores with the child
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
        backend.answer("v3/exam/e1/brief.json", """{"code":0,"msg":"","data":{"score":520,
            "papers":[{"subject":"数学","score":120},{"subject":"语文","score":100.5}]}}""")
        backend.answer("v2/exam/e1/pk-switch.json", """{"code":0,"msg":"","data":{"status":1}}""")
        backend.answer("v2/exam/e1/compared-record.json", """{"code":0,"msg":"","data":{"left":3,
            "record":[{"id":"s2","name":"李四","time":1700000000000,"alreadyPk":true}]}}""")
        backend.answer("v2/exam/e1/pk/s2.json", """{"code":0,"msg":"","data":{"left":2,
            "allSubject":{"result":"略胜","myRatio":3,"targetRatio":2},
            "subjects":[{"subject":"数学","result":"大胜","myRatio":3,"targetRatio":1},
                        {"subject":"物理","result":"惜败","myRatio":1,"targetRatio":2}]}}""")

        return screens.openStarted(ScorePkActivity::class.java) {
            ARouter.getInstance().build("/exam/scorepk/view/ScorePkActivity").withString(ScorePkActivity.EXAM_ID_KEY, "e1").navigation(app)
        }
    }

    @Test
    fun comparingAgainFromARecordShowsTheResultPerSubject() {
        val pk = openPk()
        idleUntil("the exam brief sets up the tabs") { pk.meFragment?.view != null }
        val records = pk.meFragment.view!!.findViewById<RecyclerView>(R.id.pkmeRv)

        // the list lays its rows out on the next frame
        idleUntil("the record from the backend") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            records.adapter?.itemCount == 1 && records.childCount == 1
        }
        assertEquals("李四", records.getChildAt(0).findViewById<TextView>(R.id.pkNameTv).text.toString())
        assertEquals(3, pk.pkCount)

        records.getChildAt(0).findViewById<TextView>(R.id.toPkBtn).performClick()
        val other = pk.otherFragment.view!!
        val rows = other.findViewById<LinearLayout>(R.id.pkResultContainer)
        idleUntil("the comparison from the backend") { rows.childCount == 2 }
        assertEquals(1, pk.viewPager.currentItem)
        assertEquals("李四", other.findViewById<TextView>(R.id.pkNameTv).text.toString())
        // the total, then 数学 (物理 has no score in the exam brief, so it gets no row)
        assertEquals(listOf("总分 520 略胜", "数学 120 大胜"), (0 until rows.childCount).map { rows.getChildAt(it) }.map {
            listOf(R.id.subjectTv, R.id.scoreTv, R.id.pkStateTv).joinToString(" ") { id -> it.findViewById<TextView>(id).text }
        })
        assertEquals(2, pk.pkCount)
    }

    @Test
    fun thePickerLeavesOutClassmatesWhoTurnedPkOffAndAPickedOneIsPaidFor() {
        val pk = openPk()
        idleUntil("the exam brief sets up the tabs") { pk.meFragment?.view != null }
        backend.answer("v2/exam/e1/pk-students.json", """{"code":0,"msg":"","data":[
            {"id":"s2","name":"李四","pkSwitch":2},{"id":"s3","name":"王五","pkSwitch":1}]}""")
        pk.choicePkBtn.performClick()
        var picker: RecyclerView? = null
        idleUntil("the picker with the classmates from the backend") {
            picker = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(com.allalix.ui.R.id.recycle_dialog_bottom); picker != null
        }
        assertEquals(listOf("王五"), (picker!!.adapter as ClassStudentAdapter).dataList.map { it.name })

        // a new classmate is a paid PK: picked and challenged, the purchase screen uses an owned ticket and compares
        // with that classmate
        backend.answer("v2/exam/e1/pk/s3.post.json", """{"code":0,"msg":"","data":{"left":2,
            "allSubject":{"result":"惜败","myRatio":2,"targetRatio":3},"subjects":[]}}""")
        idleUntil("the classmate's row") { picker!!.findViewHolderForAdapterPosition(0) != null }
        picker!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定挑战")!!.performClick()
        useTheOwnedTicket(screens, backend, pk, VirtualGoodCode.FUNCTION_EXAM_PK)
        idleUntil("the comparison asked for") { backend.stub.bodiesSentTo("/v2/exam/e1/pk/s3").isNotEmpty() }

        // nobody left to compare with: a notice instead of the picker
        backend.answer("v2/exam/e1/pk-students.json", """{"code":0,"msg":"","data":[{"id":"s2","name":"李四","pkSwitch":2}]}""")
        pk.choicePkBtn.performClick()
        idleUntil("the notice") { ShadowToast.getTextOfLatestToast() == "抱歉，该场考试暂无可以PK的同学" }
    }
}
