/*
 * Exports PDFs end to end and reads the files back with iText to check their text and page counts.
 * Native graphics mode lets the page images and text really be drawn. Each test serves its JSON
 * and pictures through BackendRule, then starts an export either from the raise book screen or
 * through the PdfApi provider that ARouter finds. It waits for the result dialog or toast, then
 * inspects the written file. setUp and tearDown pair prepareExport with endExport, and
 * forgetTheLastClick runs before any tap.
 */
package com.allalix.exam.pdf

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.endExport
import com.allalix.exam.latestDialogTitle
import com.allalix.exam.picture
import com.allalix.exam.prepareExport
import com.allalix.hfs.api.exam.PdfApi
import com.allalix.hfs.knowledge.R
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookQuestionListActivity
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.Screens
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import java.io.File
import org.junit.After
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The PDF exports of the PdfApi provider (/api_exam/pdf, ExportPDFHelper) over the bound ExportPDFService:
 * a raise book's questions downloaded as a PDF from the book's screen; a semester's wrong
 * questions exported as the wrong-question book, as the wrong-question export screen asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfExportTest {
    @get:Rule(order = 0) val backend = BackendRule()
    /**
     * Order 1 nests Screens inside the backend, so screens close while the backend still answers.
     */
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetTheLastClick()
        prepareExport()
    }

    @After
    fun tearDown() {
        endExport()
    }

    /** The PDF bridge as a page of the app calls it, its viewer open, and the folder it is to write to. */
    private fun openPdfApi(): Pair<PdfApi, File> {
        // A plain activity is enough to host the permission request and the viewer.
        val screen = screens.open(Activity::class.java)
        val pdfApi = ARouter.getInstance().navigation(PdfApi::class.java)
        pdfApi.requestPdfPermission(screen, true)
        pdfApi.openPdfViewer()
        // Runs the work that the permission and viewer calls posted to the main looper, before any
        // export starts.
        shadowOf(Looper.getMainLooper()).idle()
        // The export folder sits in the app's external files dir; mkdirs makes sure it exists
        // before the provider writes into it.
        return pdfApi to File(app.getExternalFilesDir(null), "exports").apply { mkdirs() }
    }

    private fun text(pdf: File): String {
        val reader = PdfReader(pdf.absolutePath)
        // Joins the text of every page, from 1 to numberOfPages, with newlines, and closes the
        // reader only once the join is done.
        return (1..reader.numberOfPages).joinToString("\n") { PdfTextExtractor.getTextFromPage(reader, it) }.also { reader.close() }
    }

    @Test
    fun aRaiseBooksWrongOnlyQuestionsAreDownloadedWithTheirAnswersAsAPdf() {
        // Two "aplus" questions and one "common" one; the easy-to-miss filter counts only the two
        // aplus questions.
        backend.answer("tiku_api_proxy/v1/papers.json", """{"code":0,"msg":"","data":{"questions":[
            {"name":"第1题","type":"aplus","dataUrl":["${backend.picture("img/q1.png", 240)}"],
             "answer":{"type":"excellent","contents":[["${backend.picture("img/a1.png", 60)}"]]}},
            {"name":"第2题","type":"aplus","dataUrl":["${backend.picture("img/q2.png", 80)}"],"answer":{"type":"choice","contents":[["B"]]}},
            {"name":"第3题","type":"common","dataUrl":["${backend.picture("img/q3.png", 80)}"],"answer":{"type":"choice","contents":[["C"]]}}]}}""")
        // The answer for the PUT that counts the download, which is checked at the end.
        backend.answer("tiku_api_proxy/v1/papers/download_times.put.json", """{"code":0,"msg":"","data":null}""")
        val intent = Intent(app, RaiseBookQuestionListActivity::class.java)
                .putExtra(RaiseBookQuestionListActivity.KEY_PAPER_ID, "rb2")
                .putExtra(RaiseBookQuestionListActivity.KEY_RAISE_BOOK_NAME, "七年级数学提分宝典")
                .putExtra(RaiseBookQuestionListActivity.KEY_RAISE_BOOK_SUBJECT, "数学")
        val book = screens.open(RaiseBookQuestionListActivity::class.java, intent)
        // The filter label reading a count of 2 shows that the questions have loaded and been
        // sorted.
        idleUntil("the book's questions") { book.findViewById<TextView>(R.id.rb_only).text.toString() == "仅看易错题(2)" }

        book.findViewById<TextView>(R.id.download_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Picks the option with answers from the download sheet that the tap opened.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.with_answer).performClick()

        idleUntil("the download's result") { latestDialogTitle() == "下载成功" }
        // The raise book file lives under the external cache, in a folder for the subject id, and
        // is named from the subject and book name.
        val pdf = File(app.externalCacheDir, "pagers/" + com.allalix.hfs.KnowledgePref.getSubjectId() + "/3/数学_七年级数学提分宝典_复习.pdf")
        val text = text(pdf)
        // The picture answer of question 1 prints under its heading, and the choice answer B of
        // question 2 follows its label.
        assertTrue(text, text.contains("第1题") && text.contains("学霸答案") && text.contains("第2题") && Regex("正确答案\\s+B").containsMatchIn(text))
        // The "common" question is not in the filtered set, so it stays out of the file.
        assertFalse(text, text.contains("第3题"))
        // The book name and a page label show that page headers or footers were drawn.
        assertTrue(text, text.contains("七年级数学提分宝典") && text.contains("第1页"))
        // Waits for the PUT that counts the download, carrying paper_id=rb2.
        idleUntil("the download counted") { backend.stub.received.any { it.method == "PUT" && it.query == "paper_id=rb2" } }
    }

    @Test
    fun aSemestersWrongQuestionsAreExportedAsTheWrongQuestionBookWithAnswers() {
        // Three items: the first has pictures, the student's answer and model answers; the second
        // is a choice with answer A; the third has no pictures and must be skipped.
        backend.answer("v2/wrong-items/semester-items.json", """{"code":0,"msg":"","data":[
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第3题","type":1,
             "score":10,"myScore":4,"classAvgScore":7.5,"knowledges":[{"name":"一次函数"},{"name":"方程"}],
             "pictures":["${backend.picture("img/w1.png", 200)}"],"myAnswers":["${backend.picture("img/m1.png", 60)}"],
             "xbAnswers":[["${backend.picture("img/x1.png", 60)}"]]},
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第5题","type":2,
             "score":3,"myScore":0,"classAvgScore":2,"answer":"A","myAnswer":"C","pictures":["${backend.picture("img/w2.png", 80)}"]},
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第6题","type":2,"pictures":[]}]}""")
        val (pdfApi, folder) = openPdfApi()
        // The string "true" asks for answers; the semester and subject go into the query checked
        // below.
        pdfApi.openPdfWithParams("10002", "数学", "2023-2024学年上学期", folder.absolutePath, "true", "张三")

        idleUntil("the export's result") { latestDialogTitle() == "导出成功" }
        // The subject and semester are URL-encoded as UTF-8 in the query.
        assertEquals("subject=%E6%95%B0%E5%AD%A6&semesterName=2023-2024%E5%AD%A6%E5%B9%B4%E4%B8%8A%E5%AD%A6%E6%9C%9F",
                backend.stub.received.last { it.path == "/v2/wrong-items/semester-items" }.query)
        // Exports go into a subfolder named "pdf" followed by the student's name; the "_复习" ending
        // goes with exports that have answers.
        val pdf = File(folder, "pdf张三/2023-2024学年上学期_数学_复习.pdf")
        val reader = PdfReader(pdf.absolutePath)
        val pages = reader.numberOfPages
        // The reader only counts pages and is closed before text() opens the file again.
        reader.close()
        val text = text(pdf)
        // the cover, the contents, the two questions, their answers, the back page
        assertEquals(5, pages)
        assertTrue(text, text.contains("数学考试错题") && text.contains("2023-2024学年上学期") && text.contains("张三"))
        // Knowledge names are joined with "、" and ended with "。", and the class average keeps its
        // decimal 7.5.
        assertTrue(text, text.contains("第3题") && text.contains("一次函数、方程。") && text.contains("班级平均分：7.5分"))
        assertTrue(text, text.contains("考试作答") && text.contains("学霸答案") && Regex("第5题\\s+A").containsMatchIn(text))
        // The item with no pictures prints nothing.
        assertFalse(text, text.contains("第6题"))
        // The tmp folder must exist after the export (listFiles()!! fails otherwise) and must hold
        // no files.
        assertFalse(File(folder, "tmp").listFiles()!!.any())
    }

    @Test
    fun anExamsWrongQuestionsWithoutAnswersLeaveTheAnswerPagesOut() {
        backend.answer("v2/wrong-items/exam-items.json", """{"code":0,"msg":"","data":[
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第5题","type":2,
             "score":3,"myScore":0,"classAvgScore":2,"answer":"A","myAnswer":"C","pictures":["${backend.picture("img/w2.png", 80)}"]}]}""")
        val (pdfApi, folder) = openPdfApi()
        // "false" leaves answers out, and the request is by exam id instead of semester.
        pdfApi.shareByPdfLink("10001", "数学", "e1", folder.absolutePath, "false", "20231114", "张三")

        idleUntil("the export's result") { latestDialogTitle() == "导出成功" }
        // For an exam export, the query carries the exam id in place of the semester.
        assertEquals("subject=%E6%95%B0%E5%AD%A6&examId=e1", backend.stub.received.last { it.path == "/v2/wrong-items/exam-items" }.query)
        // Without answers the name ends in "_练习" instead of "_复习".
        val pdf = File(folder, "pdf张三/数学_20231114_张三_练习.pdf")
        val reader = PdfReader(pdf.absolutePath)
        // the cover, the contents, the question, the back page
        assertEquals(4, reader.numberOfPages)
        reader.close()
        val text = text(pdf)
        // An answer area is printed in place of answers.
        assertTrue(text, text.contains("第5题") && text.contains("作答区"))
        // No answer heading or answer text may appear anywhere in the file.
        assertFalse(text, text.contains("考试作答") || text.contains("答案"))
    }

    @Test
    fun anExportWithNothingToPrintEndsInItsFailureMessage() {
        // An empty list for the semester leaves nothing to print.
        backend.answer("v2/wrong-items/semester-items.json", """{"code":0,"msg":"","data":[]}""")
        val (pdfApi, folder) = openPdfApi()

        // a semester without wrong questions: the exam lacks its stems
        pdfApi.openPdfWithParams("10002", "数学", "2023-2024学年上学期", folder.absolutePath, "false", "张三")
        // This failure is reported by a toast, not by the result dialog.
        idleUntil("the empty export's message") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "导出失败 - 考试缺少题干" }

        // a raise book the backend has no paper for: the download fails
        pdfApi.downloadPdf("10004", "rb9", "数学_提分宝典", folder.absolutePath, "false")
        idleUntil("the failed download's dialog") { latestDialogTitle() == "下载失败" }
        // A failed download leaves no file behind.
        assertFalse(File(folder, "数学_提分宝典_练习.pdf").exists())
    }
}
