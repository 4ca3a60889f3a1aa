package com.allalix.exam.pdf

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.api.exam.PdfApi
import com.allalix.hfs.knowledge.R
import com.allalix.hfs.knowledge.raisebook.activity.RaiseBookQuestionListActivity
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.network.BaseUrl
import com.allalix.ui.dialog.YxAlertDialog
import com.allalix.yxrequest.YxServerAPI
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The PDF exports of the PdfApi provider (/api_exam/pdf, ExportPDFHelper) over the bound ExportPDFService:
 * H-073, a raise book's questions downloaded as a PDF from the book's screen; H-084/H-085, a semester's wrong
 * questions exported as the wrong-question book, as the wrong-question export screen asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfExportTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()
    private val base get() = System.getProperty(BaseUrl.BACKEND_PROPERTY)!!

    @Before
    fun setUp() {
        YxServerAPI.getInstance().init(app)
        routeFrom(app)
        com.allalix.utils.CommonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }
                .setLong(null, 0L)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        CommonSPCache.setPrivacyAgreementReg(true)
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true)
        // The service is created and never destroyed here: its onDestroy ends the process.
        val service = Robolectric.buildService(ExportPDFService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ExportPDFService::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        CommonSPCache.setPrivacyAgreementReg(false)
        StudentInfoSPCache.sp.putBoolean(StudentInfoSPCache.IS_MEMBER, false)
    }

    /** Serves a plain picture of [height] points at [path] and gives its url. */
    private fun picture(path: String, height: Int): String {
        val image = BufferedImage(300, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color.WHITE; fillRect(0, 0, 300, height); color = Color.BLACK; drawLine(10, 10, 290, height - 10) }
        ImageIO.write(image, "png", File(backend.dataDir, "$path.json").apply { parentFile!!.mkdirs() })
        return base + path
    }

    private fun text(pdf: File): String {
        val reader = PdfReader(pdf.absolutePath)
        return (1..reader.numberOfPages).joinToString("\n") { PdfTextExtractor.getTextFromPage(reader, it) }.also { reader.close() }
    }

    private fun latestDialogTitle() = (ShadowDialog.getLatestDialog() as? YxAlertDialog)
            ?.findViewById<TextView>(com.allalix.ui.R.id.title)?.text?.toString()

    @Test
    fun aRaiseBooksWrongOnlyQuestionsAreDownloadedWithTheirAnswersAsAPdf() {
        backend.answer("tiku_api_proxy/v1/papers.json", """{"code":0,"msg":"","data":{"questions":[
            {"name":"第1题","type":"aplus","dataUrl":["${picture("img/q1.png", 240)}"],
             "answer":{"type":"excellent","contents":[["${picture("img/a1.png", 60)}"]]}},
            {"name":"第2题","type":"aplus","dataUrl":["${picture("img/q2.png", 80)}"],"answer":{"type":"choice","contents":[["B"]]}},
            {"name":"第3题","type":"common","dataUrl":["${picture("img/q3.png", 80)}"],"answer":{"type":"choice","contents":[["C"]]}}]}}""")
        backend.answer("tiku_api_proxy/v1/papers/download_times.put.json", """{"code":0,"msg":"","data":null}""")
        val intent = Intent(app, RaiseBookQuestionListActivity::class.java)
                .putExtra(RaiseBookQuestionListActivity.KEY_PAPER_ID, "rb2")
                .putExtra(RaiseBookQuestionListActivity.KEY_RAISE_BOOK_NAME, "七年级数学提分宝典")
                .putExtra(RaiseBookQuestionListActivity.KEY_RAISE_BOOK_SUBJECT, "数学")
        val book = Robolectric.buildActivity(RaiseBookQuestionListActivity::class.java, intent).setup().also { screens += it }.get()
        idleUntil("the book's questions") { book.findViewById<TextView>(R.id.rb_only).text.toString() == "仅看易错题(2)" }

        book.findViewById<TextView>(R.id.download_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.with_answer).performClick()

        idleUntil("the download's result") { latestDialogTitle() == "下载成功" }
        val pdf = File(app.externalCacheDir, "pagers/" + com.allalix.hfs.KnowledgePref.getSubjectId() + "/3/数学_七年级数学提分宝典_复习.pdf")
        val text = text(pdf)
        assertTrue(text, text.contains("第1题") && text.contains("学霸答案") && text.contains("第2题") && Regex("正确答案\\s+B").containsMatchIn(text))
        assertFalse(text, text.contains("第3题"))
        assertTrue(text, text.contains("七年级数学提分宝典") && text.contains("第1页"))
        idleUntil("the download counted") { backend.stub.received.any { it.method == "PUT" && it.query == "paper_id=rb2" } }
    }

    @Test
    fun aSemestersWrongQuestionsAreExportedAsTheWrongQuestionBookWithAnswers() {
        backend.answer("v2/wrong-items/semester-items.json", """{"code":0,"msg":"","data":[
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第3题","type":1,
             "score":10,"myScore":4,"classAvgScore":7.5,"knowledges":[{"name":"一次函数"},{"name":"方程"}],
             "pictures":["${picture("img/w1.png", 200)}"],"myAnswers":["${picture("img/m1.png", 60)}"],
             "xbAnswers":[["${picture("img/x1.png", 60)}"]]},
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第5题","type":2,
             "score":3,"myScore":0,"classAvgScore":2,"answer":"A","myAnswer":"C","pictures":["${picture("img/w2.png", 80)}"]},
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第6题","type":2,"pictures":[]}]}""")
        val screen = Robolectric.buildActivity(Activity::class.java).setup().also { screens += it }.get()
        val pdfApi = ARouter.getInstance().navigation(PdfApi::class.java)
        pdfApi.requestPdfPermission(screen, true)
        pdfApi.openPdfViewer()
        shadowOf(Looper.getMainLooper()).idle()
        val folder = File(app.getExternalFilesDir(null), "exports").apply { mkdirs() }
        pdfApi.openPdfWithParams("10002", "数学", "2023-2024学年上学期", folder.absolutePath, "true", "张三")

        idleUntil("the export's result") { latestDialogTitle() == "导出成功" }
        assertEquals("subject=%E6%95%B0%E5%AD%A6&semesterName=2023-2024%E5%AD%A6%E5%B9%B4%E4%B8%8A%E5%AD%A6%E6%9C%9F",
                backend.stub.received.last { it.path == "/v2/wrong-items/semester-items" }.query)
        val pdf = File(folder, "pdf张三/2023-2024学年上学期_数学_复习.pdf")
        val reader = PdfReader(pdf.absolutePath)
        val pages = reader.numberOfPages
        reader.close()
        val text = text(pdf)
        // the cover, the contents, the two questions, their answers, the back page
        assertEquals(5, pages)
        assertTrue(text, text.contains("数学考试错题") && text.contains("2023-2024学年上学期") && text.contains("张三"))
        assertTrue(text, text.contains("第3题") && text.contains("一次函数、方程。") && text.contains("班级平均分：7.5分"))
        assertTrue(text, text.contains("考试作答") && text.contains("学霸答案") && Regex("第5题\\s+A").containsMatchIn(text))
        assertFalse(text, text.contains("第6题"))
        assertFalse(File(folder, "tmp").listFiles()!!.any())
    }

    @Test
    fun anExamsWrongQuestionsWithoutAnswersLeaveTheAnswerPagesOut() {
        backend.answer("v2/wrong-items/exam-items.json", """{"code":0,"msg":"","data":[
            {"examId":"e1","examName":"期中考试","examTime":1700000000000,"examType":1,"shortName":"第5题","type":2,
             "score":3,"myScore":0,"classAvgScore":2,"answer":"A","myAnswer":"C","pictures":["${picture("img/w2.png", 80)}"]}]}""")
        val screen = Robolectric.buildActivity(Activity::class.java).setup().also { screens += it }.get()
        val pdfApi = ARouter.getInstance().navigation(PdfApi::class.java)
        pdfApi.requestPdfPermission(screen, true)
        pdfApi.openPdfViewer()
        shadowOf(Looper.getMainLooper()).idle()
        val folder = File(app.getExternalFilesDir(null), "exports").apply { mkdirs() }
        pdfApi.shareByPdfLink("10001", "数学", "e1", folder.absolutePath, "false", "20231114", "张三")

        idleUntil("the export's result") { latestDialogTitle() == "导出成功" }
        assertEquals("subject=%E6%95%B0%E5%AD%A6&examId=e1", backend.stub.received.last { it.path == "/v2/wrong-items/exam-items" }.query)
        val pdf = File(folder, "pdf张三/数学_20231114_张三_练习.pdf")
        val reader = PdfReader(pdf.absolutePath)
        // the cover, the contents, the question, the back page
        assertEquals(4, reader.numberOfPages)
        reader.close()
        val text = text(pdf)
        assertTrue(text, text.contains("第5题") && text.contains("作答区"))
        assertFalse(text, text.contains("考试作答") || text.contains("答案"))
    }

    @Test
    fun anExportWithNothingToPrintEndsInItsFailureMessage() {
        backend.answer("v2/wrong-items/semester-items.json", """{"code":0,"msg":"","data":[]}""")
        val screen = Robolectric.buildActivity(Activity::class.java).setup().also { screens += it }.get()
        val pdfApi = ARouter.getInstance().navigation(PdfApi::class.java)
        pdfApi.requestPdfPermission(screen, true)
        pdfApi.openPdfViewer()
        shadowOf(Looper.getMainLooper()).idle()
        val folder = File(app.getExternalFilesDir(null), "exports").apply { mkdirs() }

        // a semester without wrong questions: the exam lacks its stems
        pdfApi.openPdfWithParams("10002", "数学", "2023-2024学年上学期", folder.absolutePath, "false", "张三")
        idleUntil("the empty export's message") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "导出失败 - 考试缺少题干" }

        // a raise book the backend has no paper for: the download fails
        pdfApi.downloadPdf("10004", "rb9", "数学_提分宝典", folder.absolutePath, "false")
        idleUntil("the failed download's dialog") { latestDialogTitle() == "下载失败" }
        assertFalse(File(folder, "数学_提分宝典_练习.pdf").exists())
    }
}
