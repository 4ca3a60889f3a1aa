/*
 * Logs in, answers the unlock, overview and knowledge endpoints, and prepares the export before
 * each test; tearDown undoes each of these. The test opens the book's subject list, follows its
 * title button to the export screen, chooses the one semester and confirms. It then waits for the
 * success dialog, opens the PDF at the path built from the student name, semester and subject, and
 * counts its pages. Finally it checks that the exported files' screen lists that file.
 */
package com.allalix.exam.error

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendRule
import com.allalix.exam.endExport
import com.allalix.exam.latestDialogTitle
import com.allalix.exam.picture
import com.allalix.exam.prepareExport
import com.allalix.exam.R
import com.allalix.exam.error.activity.ErrorExportActivity
import com.allalix.exam.error.activity.ErrorSubjectListActivity
import com.allalix.exam.error.export.ErrorExportedDisplayActivity
import com.allalix.exam.recycler
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.room.student.impl.WrongSubjectImpl
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.saveLogin
import com.allalix.utils.FileUtil
import com.itextpdf.text.pdf.PdfReader
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The wrong-question book's export button opens the export screen on the book's subjects; a member's
 * semester export goes through the PdfApi provider and the bound export service to a PDF in the app's files,
 * which the exported files' list shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ErrorExportTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetTheLastClick()
        // Paired with logOut in tearDown.
        saveLogin()
        WrongSubjectImpl.deleteAll()
        // The name becomes part of the PDF's folder, so the file path asserted below depends on
        // it.
        HfsCommonPref.setStudentName("张三")
        // Paired with endExport in tearDown.
        prepareExport()
        // The only subject unlocked is math, and the book is for members only.
        backend.answer("v2/wrong-items/unlock-status.json", """{"code":0,"msg":"",
            "data":{"memberOnly":"1","unlockedSubjectNumber":1,"subject":{"数学":true}}}""")
        // One subject with one semester, which is the row the export selects.
        backend.answer("v2/wrong-items/overview.json", """{"code":0,"msg":"","data":[
            {"subject":"数学","noReview":2,"rank":"1","semesterList":[{"name":"高一上","wrongNum":2,"reviewNum":0}]}]}""")
        backend.answer("v2/practices/weak-knowledges.json", """{"code":0,"msg":"","data":[]}""")
    }

    @After
    fun tearDown() {
        endExport()
        HfsCommonPref.setStudentName("")
        logOut()
    }

    @Test
    fun aSemestersWrongQuestionsAreExportedFromTheBookAsAPdf() {
        // A single question whose picture URL the backend stub serves.
        backend.answer("v2/wrong-items/semester-items.json", """{"code":0,"msg":"","data":[
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第5题","type":2,
             "score":3,"myScore":0,"classAvgScore":2,"answer":"A","myAnswer":"C",
             "pictures":["${backend.picture("img/w1.png", 80)}"]}]}""")

        val book = screens.open(ErrorSubjectListActivity::class.java)
        val pager = book.findViewById<ViewPager>(R.id.view_pager)
        // The subject page's list shows once the pager's recycler reports one subject.
        idleUntil("the subjects are shown") { pager.recycler()?.adapter?.itemCount == 1 }
        // Cleared so that the title button's start is the next intent read.
        shadowOf(app).clearNextStartedActivities()
        book.findViewById<com.allalix.yxdnaui.YxTitleBar3a>(R.id.title).rightTitleView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ErrorExportActivity::class.java.name, opened.component!!.className)

        val export = screens.open(ErrorExportActivity::class.java, opened)
        export.findViewById<View>(R.id.semester_rb).performClick()
        val semesters = export.findViewById<RecyclerView>(R.id.lv_semester)
        // Layout is needed before position 0 of the semester list has a view holder.
        lay(export.window.decorView)
        semesters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        export.findViewById<View>(R.id.export).performClick()
        // Confirms the export dialog with its second button.
        export.exportDialog.findViewById<View>(com.allalix.ui.R.id.btn_pop_2).performClick()

        // The export runs asynchronously; its end is awaited through the dialog's title.
        idleUntil("the export's result") { latestDialogTitle() == "导出成功" }
        // The folder joins the prefix with the student's name, and the file name joins semester,
        // subject and a fixed suffix.
        val pdf = File(FileUtil.getExternalAppFilesPath(app), "pdf张三/高一上_数学_复习.pdf")
        val reader = PdfReader(pdf.absolutePath)
        // the cover, the contents, the question, its answer, the back page
        assertEquals(5, reader.numberOfPages)
        reader.close()

        // the export screen's title button lists the exported files: the child's folder holds it
        export.findViewById<com.allalix.yxdnaui.YxTitleBar3a>(R.id.title).rightTitleView.performClick()
        val exported = screens.next(ErrorExportedDisplayActivity::class.java)
        // awaitRow returns row 0 of the exported files' list once it is bound.
        val row = exported.findViewById<RecyclerView>(R.id.lv_content).awaitRow(0)
        assertEquals(pdf.name, row.findViewById<TextView>(R.id.name).text.toString())
    }
}
