/*
 * Follows the evaluation reports flow from the career hub's title bar into CareerCpActivity,
 * against a stubbed backend. The first list answer holds one result. After "look" is checked, the
 * list answer is replaced with an empty one before the delete is confirmed, so the refreshed list
 * must come back empty. click walks the dialog's view tree depth-first and taps the first TextView
 * whose text matches, stopping at that hit.
 */
package com.allalix.career

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.career.school.activity.CareerCpActivity
import com.allalix.career.school.activity.CareerSchoolActivityNew
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The career hub's title button opens my evaluation reports, which lists the results the
 * career backend serves; "look" opens a result's report page and a confirmed delete removes it
 * and lists again.
 */
@RunWith(RobolectricTestRunner::class)
class EvaluationReportsTest {
    /**
     * Order 0 puts the stub backend outside Screens, so answers are served from the first request.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    @After
    fun tearDown() {
        logOut()
    }

    @Test
    fun reportsListTheServedResultsOpenOneAndDeleteOne() {
        // One result, r1, for paper 7 of type 1. Its name 职业兴趣测评 is what row 0's first column must
        // show.
        backend.answer("api/m/v1/tool/xk/result/unlimit.get.json", """{"code":0,"msg":"","data":{"result":[
            {"id":"r1","result":{"paper_id":7,"paper_type":1,"paper_name":"职业兴趣测评","create_time":1600000000000}}]}}""")
        // An empty success for the DELETE request.
        backend.answer("api/m/v1/tool/xk/result/remove.delete.json", """{"code":0,"msg":"","data":{}}""")
        val hub = screens.open(CareerSchoolActivityNew::class.java)
        // The title bar's right view is the entry to the reports.
        hub.titleBar.rightTitleView.performClick()
        val opened = shadowOf(hub).nextStartedActivity
        assertEquals(CareerCpActivity::class.java.name, opened.component!!.className)
        val reports = screens.open(CareerCpActivity::class.java, opened)
        val list = reports.findViewById<RecyclerView>(R.id.recycleView)
        idleUntil("the served result listed") { list.row(0)?.findViewById<TextView>(R.id.tv1Column1Row)?.text?.toString() == "职业兴趣测评" }

        list.row(0)!!.findViewById<View>(R.id.tvLook).performClick()
        val report = shadowOf(reports).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, report.component!!.className)
        // The report page is a web view whose url carries the paper id 7 and the result id r1.
        assertTrue(report.getStringExtra("url")!!.contains("#/interest?paper_id=7&reportId=r1"))

        // Replaced before the delete, so the list fetched again after deletion is empty.
        backend.answer("api/m/v1/tool/xk/result/unlimit.get.json", """{"code":0,"msg":"","data":{"result":[]}}""")
        list.row(0)!!.findViewById<View>(R.id.tvDeleted).performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "确认")
        idleUntil("the list shown again without the result") { reports.adapter!!.data.isEmpty() }
        // Exactly one DELETE was sent, with the result id in its query.
        assertEquals("id=r1", stub.received.single { it.method == "DELETE" }.query)
    }

    /**
     * Returns true once a matching TextView has been clicked; any() stops the search at the first
     * hit, so only one view is tapped.
     */
    private fun click(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> view.performClick().let { true }
        view is ViewGroup -> (0 until view.childCount).any { click(view.getChildAt(it), text) }
        else -> false
    }
}
