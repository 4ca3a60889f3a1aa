package com.allalix.app_tools

import android.content.Context
import com.allalix.app_tools.error.contract.KnowledgeContract
import com.allalix.app_tools.error.present.WrongQuesPresenter
import com.allalix.backendstub.BackendRule
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.apptools.QuesMarkReq
import com.allalix.yxrequest.apptools.RemainRightResult
import com.allalix.yxrequest.apptools.WrongQues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The last step of recording a wrong question and the detail screen's actions, through the wrong-question presenter the recording and detail screens
 * use: a recorded question is saved to the cloud wrong book (POST /v3/cuoti) and the id the backend gives back
 * reaches the screen; a refused save gives the screen nothing but the end of loading. Deleting hands the screen
 * the deleted id, or the backend's message when it refuses.
 */
@RunWith(RobolectricTestRunner::class)
class WrongQuesSaveTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    /** The screen side of WrongQuesPresenter: records what reaches it. */
    private class Screen(context: Context) : RecordingView(context), KnowledgeContract.WrongQuesView {
        override fun showWrongQues(wrongQues: WrongQues) { seen += "ques:" + wrongQues.qid }
        override fun showEmpty() { seen += "empty" }
        override fun hideProgress2() { seen += "hideProgress2" }
        override fun showErrorMessage(message: String?) { seen += "saved:$message" }
        override fun showTip(tip: String?) { seen += "tip:$tip" }
        override fun showWarning(warning: String?) { seen += "deleted:$warning" }
        override fun showRemainRight(result: RemainRightResult?) { seen += "remain" }
    }

    @Before
    fun setUp() {
        YxServerAPI.getInstance().init(app)
    }

    @Test
    fun savesTheRecordedQuestionToTheCloudWrongBook() {
        backend.answer("v3/cuoti.post.json", """{"code":0,"msg":"","data":"q-77"}""")
        val screen = Screen(app)
        val ques = WrongQues().apply { period = "初中"; grade = "初二"; subject = "数学" }
        WrongQuesPresenter(screen).addWrongQues(ques)
        backend.waitFor("the saved id") { screen.seen.firstOrNull() }
        assertEquals(listOf("saved:q-77"), screen.seen)
        val body = backend.stub.bodiesSentTo("/v3/cuoti").single()
        assertTrue(body, body.contains("\"subject\":\"数学\"") && body.contains("\"period\":\"初中\""))
        backend.waitFor("loading hidden") { if (screen.loading == 0) true else null }
    }

    @Test
    fun aRefusedSaveOnlyEndsLoading() {
        backend.answer("v3/cuoti.post.json", """{"code":1,"msg":"错题本已满","data":""}""")
        val screen = Screen(app)
        WrongQuesPresenter(screen).addWrongQues(WrongQues().apply { subject = "数学" })
        backend.waitFor("loading hidden") { if (backend.stub.received.isNotEmpty() && screen.loading == 0) true else null }
        assertEquals(emptyList<String>(), screen.seen)
    }

    @Test
    fun deletingHandsBackTheIdOrTheRefusal() {
        backend.answer("v3/cuoti.delete.json", """{"code":0,"msg":""}""")
        val screen = Screen(app)
        WrongQuesPresenter(screen).deleteWrongQues("q-77")
        backend.waitFor("deleted") { screen.seen.firstOrNull() }
        assertEquals(listOf("deleted:q-77"), screen.seen)
        assertEquals("qid=q-77", backend.stub.received.single().query)

        backend.answer("v3/cuoti.delete.json", """{"code":3,"msg":"错题不存在"}""")
        val refused = Screen(app)
        WrongQuesPresenter(refused).deleteWrongQues("q-78")
        backend.waitFor("refused") { refused.seen.firstOrNull() }
        assertEquals(listOf("tip:错题不存在"), refused.seen)
    }
}
