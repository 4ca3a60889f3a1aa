/*
 * Covers photo recording end to end, through the camera and recording screens, against the backend
 * stub. shootAQuestion opens the camera by route, waits for the filters and picks grade and
 * subject on its option sheet. It then feeds picture bytes to the camera's listener and returns
 * the intent that starts the recording screen, which the tests open themselves. Filter, upload,
 * OCR, prediction, allowance, save and detail answers are written first, because each is read on
 * another thread as the flow reaches it. The other tests cover the progress dialog, recreating the
 * recording screen, and the camera's shutter and answer-picture paths.
 */
package com.allalix.app_tools.error.view.camara

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.app_tools.R
import com.allalix.app_tools.error.view.ErrorOptionSelectedFragment
import com.allalix.app_tools.error.view.WrongQuestionActivity
import com.allalix.app_tools.error.view.WrongQuestionFragment
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.Screens
import com.allalix.yxrequest.apptools.WrongQues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Recording a wrong question by photo, from the camera screen's route (/appTools/view/CameraActivity, no caller
 * in the first commit): the grade and subject come from the question filters, the picture goes to the recording
 * screen, is uploaded and recognised (its knowledge points predicted), the tags are set and the question is saved to
 * the cloud wrong book, after which the screen shows it as recorded.
 */
@RunWith(RobolectricTestRunner::class)
class WrongQuesRecordTest {
    /**
     * Order 0 keeps the stub running until every opened screen is closed.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * One period with two subjects, and 数学 is second, which is why the subject row at position 1
     * is clicked. No grades are listed here, so the grade list checked in shootAQuestion does not
     * come from this answer.
     */
    private val filters = """{"code":0,"msg":"","data":[{"period":"初中","subjects":[
        {"subject":"语文","type":["阅读"],"examType":["作业"]},
        {"subject":"数学","type":["选择题","解答题"],"examType":["考试","作业"]}]}]}"""

    @Before
    fun setUp() {
        // Clears the remembered grade and subject before each test, since shootAQuestion expects
        // the camera to come up with its option sheet.
        CommonSPCache.saveGradeSubject("", "")
    }

    /** Serves the cloud upload: the post policy, the upload itself and the picture's address. */
    private fun serveUpload() {
        backend.answer("v1/authorization/post-policy/bdy.json", """{"code":0,"msg":"","data":{"host":"upload.example",
            "bucket":"wq","keyPrefix":"wrongques","accessKey":"a","policy":"p","signature":"s"}}""")
        // The policy's host becomes the first folder of the upload's answer path, so the upload
        // posted to that host is served from the data folder.
        backend.answer("upload.example/index.post.json", "{}")
        backend.answer("v1/authorization/url/bdy.json", """{"code":0,"msg":"","data":{"url":"https://img.example/wrongques/1.jpg"}}""")
    }

    /** The shared loading dialog's view while it shows, else null. */
    private fun progress(): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
            .lastOrNull { it.findViewById<View>(com.allalix.base.R.id.id_dialog_loading_msg) != null }

    private fun openCamera() =
            screens.openStarted(CameraActivity::class.java) { ARouter.getInstance().build("/appTools/view/CameraActivity").navigation(app) }

    /** Opens the camera by its route, picks 初二 数学 in its dialog and takes a picture; returns what it starts. */
    private fun shootAQuestion(): android.content.Intent {
        val camera = openCamera()
        val options = camera.supportFragmentManager.findFragmentByTag(ErrorOptionSelectedFragment::class.java.simpleName)
                as ErrorOptionSelectedFragment
        // The sheet's lists are filled from the filters, which arrive on another thread.
        backend.waitFor("the filters") { camera.quesFilters }
        assertEquals(listOf("初一", "初二", "初三"), options.gradeAdapter.data)
        val sheet = options.dialog!!.window!!.decorView
        // A RecyclerView creates its rows only when laid out, so the sheet is laid out before a
        // row is clicked. Picking a grade may rebind the subject list, hence the second layout.
        lay(sheet)
        sheet.findViewById<RecyclerView>(R.id.rvGrade).getChildAt(1).performClick()
        lay(sheet)
        sheet.findViewById<RecyclerView>(R.id.rvSubject).getChildAt(1).performClick()
        sheet.findViewById<View>(R.id.yxSure).performClick()
        assertEquals("初二 数学", camera.findViewById<TextView>(R.id.tvOption).text.toString())

        // Handing the bytes to the camera's listener starts the recording screen with a file uri
        // and finishes the camera, as the checks here and in the test show.
        CameraEventListener(camera).onPictureTaken(byteArrayOf(1, 2, 3))
        val recording = awaitStart { shadowOf(app).nextStartedActivity }
        assertTrue(camera.isFinishing)
        return recording
    }

    @Test
    fun aPhotographedQuestionIsRecognisedTaggedAndSavedToTheWrongBook() {
        backend.answer("kb_api/v2/questions/filters.json", filters)
        serveUpload()
        backend.answer("v3/ocr/recognize.json", """{"code":0,"msg":"","data":{"data":"解方程 2x+3=7"}}""")
        backend.answer("v3/cuoti/knowledge_predict.post.json", """{"code":0,"msg":"","data":{"1":
            [[{"id":501,"name":"一元一次方程"}]]}}""")
        // A member allowance answer lets joining save without the remaining-recordings dialog.
        backend.answer("v3/cuoti/remain-right.json", """{"code":0,"msg":"","data":{"isVip":true,"uploadRemain":3}}""")
        backend.answer("v3/cuoti.post.json", """{"code":0,"msg":"","data":"q-1"}""")
        backend.answer("v3/cuoti/detail.json", """{"code":0,"msg":"","data":{"qid":"q-1","period":"初中","grade":"初二",
            "subject":"数学","from":"考试","qtype":"解答题","difficulty":3,"pics":["https://img.example/wrongques/1.jpg"],
            "knowledges":[{"id":501,"name":"一元一次方程"}]}}""")

        val recording = shootAQuestion()
        assertEquals(WrongQuestionActivity::class.java.name, recording.component!!.className)
        // The recording intent carries the chosen period, grade and subject inside the question,
        // plus the picture as a file uri.
        val ques = recording.getSerializableExtra("wrongQues") as WrongQues
        assertEquals(listOf("初中", "初二", "数学"), listOf(ques.period, ques.grade, ques.subject))
        assertEquals("file", recording.getParcelableExtra<Uri>("uri")!!.scheme)

        val screen = screens.open(WrongQuestionActivity::class.java, recording)
        val fragment = screen.fragment
        // The fragment has its OCR text and predicted points only once upload, recognition and
        // prediction have each run in turn.
        backend.waitFor("the predicted points") { fragment.knowledgeChildren?.firstOrNull() }
        assertEquals("解方程 2x+3=7", fragment.question.ocrResult)
        assertEquals("一元一次方程", fragment.knowledgeChildren.single().name)

        // joining before the tags are set asks for them
        screen.joinCtButton.performClick()
        assertEquals("请先设置错题标签", ShadowToast.getTextOfLatestToast())
        val content = backend.waitFor("the tag sheet") {
            ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
                    .firstOrNull { it.findViewById<View>(R.id.rvWrongFlags) != null }
        }
        lay(content)
        val rows = content.findViewById<RecyclerView>(R.id.rvWrongFlags)
        // Clicks a chip in a tag row; the sheet is laid out again first, because the chips are
        // created only on layout.
        fun choose(row: Int, choice: Int) {
            lay(content)
            val chips = rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.rvFlags)
            chips.findViewHolderForAdapterPosition(choice)!!.itemView.findViewById<View>(R.id.tvItem).performClick()
        }
        // Chip 2 of the difficulty row, 中等, is saved as difficulty 3, the same value the detail
        // screen shows as 中等.
        choose(0, 2)   // 难度: 中等
        choose(1, 1)   // 题型: 解答题
        choose(2, 0)   // 错题来源: 考试
        content.findViewById<View>(R.id.yxSaveBtn).performClick()

        // The title turning to 录入成功 marks the end of the save; it is polled because the post is
        // answered on another thread.
        backend.waitFor("the question is recorded") {
            screen.titleBar3.titleView.text.toString().takeIf { it == "录入成功" }
        }
        val saved = backend.stub.bodiesSentTo("/v3/cuoti").single()
        assertTrue(saved, saved.contains("\"difficulty\":3") && saved.contains("\"qtype\":\"解答题\"")
                && saved.contains("\"from\":\"考试\"") && saved.contains("\"name\":\"一元一次方程\"")
                && saved.contains("wrongques/"))
        assertEquals(View.VISIBLE, screen.normalGroup.visibility)
        assertEquals(0, fragment.mode)
    }

    @Test
    fun theRecognisingProgressClosesOnceThePointsArrive() {
        backend.answer("kb_api/v2/questions/filters.json", filters)
        serveUpload()
        backend.answer("v3/ocr/recognize.json", """{"code":0,"msg":"","data":{"data":"解方程 2x+3=7"}}""")
        backend.answer("v3/cuoti/knowledge_predict.post.json", """{"code":0,"msg":"","data":{"1":
            [[{"id":501,"name":"一元一次方程"}]]}}""")

        val screen = screens.open(WrongQuestionActivity::class.java, shootAQuestion())
        backend.waitFor("the predicted points") { screen.fragment.knowledgeChildren?.firstOrNull() }
        // Passes only if the loading dialog shown while recognising closes once the points arrive,
        // with no save in between.
        idleUntil("the progress closed") { progress() == null }
    }

    @Test
    fun aTurnedRecordingScreenShowsTheQuestionOnce() {
        val ques = WrongQues().apply {
            period = "初中"; grade = "初二"; subject = "数学"; from = "考试"; qtype = "解答题"; difficulty = 3
            pics = arrayListOf("https://img.example/wrongques/2.jpg")
        }
        screens.openStarted(WrongQuestionActivity::class.java) {
            ARouter.getInstance().build("/appTools/view/WrongQuestionActivity").withSerializable("wrongQues", ques).navigation(app)
        }
        @Suppress("UNCHECKED_CAST")
        val turned = (screens.opened.last() as ActivityController<WrongQuestionActivity>).recreate().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, turned.findViewById<ViewGroup>(R.id.flContainer).childCount)
        val shown = turned.supportFragmentManager.fragments.filterIsInstance<WrongQuestionFragment>().single()
        // The activity's fragment field must point at the restored fragment, which still has its
        // question picture view.
        assertEquals(turned.fragment, shown)
        assertTrue(shown.view!!.findViewById<View>(R.id.ivQues) != null)
    }

    @Test
    fun theShutterAsksForGradeAndSubjectFirstAndAnAnswerPictureGoesBack() {
        backend.answer("kb_api/v2/questions/filters.json", filters)
        val camera = openCamera()
        backend.waitFor("the filters") { camera.quesFilters }
        // Dismissing the option sheet leaves no grade and subject chosen, so the shutter brings
        // the sheet back instead of taking a picture.
        camera.supportFragmentManager.findFragmentByTag(ErrorOptionSelectedFragment::class.java.simpleName)!!
                .let { (it as ErrorOptionSelectedFragment).dismiss() }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        camera.findViewById<View>(R.id.ivCapture).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(camera.supportFragmentManager.findFragmentByTag(ErrorOptionSelectedFragment::class.java.simpleName) != null)

        // opened for an answer picture, the camera asks nothing and hands the picture back
        val host = screens.open(WrongQuestionActivity::class.java)
        // Started for a result from a recording screen, the camera hides its grade and subject
        // line and returns the picture with RESULT_OK and a file uri.
        CameraActivity.start(host)
        val forResult = shadowOf(host).nextStartedActivityForResult
        assertEquals(CameraActivity.REQUEST_CODE, forResult.requestCode)
        val answerCamera = screens.open(CameraActivity::class.java, forResult.intent)
        assertEquals(View.GONE, answerCamera.findViewById<View>(R.id.tvOption).visibility)
        CameraEventListener(answerCamera).onPictureTaken(byteArrayOf(4, 5))
        idleUntil("the picture goes back") { answerCamera.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(answerCamera).resultCode)
        assertEquals("file", shadowOf(answerCamera).resultIntent.getParcelableExtra<Uri>("uri")!!.scheme)
    }
}
