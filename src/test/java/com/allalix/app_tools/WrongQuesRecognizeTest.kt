/*
 * Drives ImagePresenter.submitImageSearch against the backend stub with a Screen that turns every
 * callback into a tagged entry in seen. This lets a test check both which callbacks fired and in
 * what order. Once OCR text comes back, the presenter shows it and posts it for knowledge
 * prediction. Empty text stops the chain before prediction.
 */
package com.allalix.app_tools

import android.content.Context
import com.allalix.app_tools.error.contract.KnowledgeContract
import com.allalix.app_tools.error.present.ImagePresenter
import com.allalix.backendstub.BackendRule
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The recognition step of recording and tagging a wrong question, through the image presenter of the recording screen: the shot picture's
 * text comes back from OCR, is shown, and is sent for knowledge prediction with the question's grade and
 * subject; the predicted knowledge points reach the screen. A picture with no text gives a toast and no
 * prediction.
 */
@RunWith(RobolectricTestRunner::class)
class WrongQuesRecognizeTest {
    @get:Rule val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every override appends a prefixed entry, and none writes toast:, so the toast entry expected
     * below arrives through what Screen inherits from RecordingView.
     */
    private class Screen(context: Context) : RecordingView(context), KnowledgeContract.ImageView {
        override fun getOnChildrenLoaded(): (List<KnowledgeChildren>) -> Unit = { l -> seen += "points:" + l.map { it.name } }
        override fun getOnSearchSuccess(): (String) -> Unit = { seen += "text:$it" }
        override fun getOnSearchFailed(): (String) -> Unit = { seen += "failed:$it" }
        override fun getOnCropResult(): (String) -> Unit = { seen += "crop:$it" }
        override fun getOnDismiss(): () -> Unit = { seen += "dismiss" }
        override fun getOnError(): (String) -> Unit = { seen += "error:$it" }
        override fun getOnTextChanged(): (String) -> Unit = { seen += "changed:$it" }
        override fun getOnCancel(): () -> Unit = { seen += "cancel" }
    }

    @Before
    fun setUp() {
        // The request client is set up with the application before any presenter call reaches the
        // network.
        YxServerAPI.getInstance().init(app)
    }

    @Test
    fun recognisedTextIsShownAndItsKnowledgePointsPredicted() {
        backend.answer("v3/ocr/recognize.json", """{"code":0,"msg":"","data":{"data":"解方程 2x+3=7"}}""")
        // The prediction holds three groups with the middle one empty; the screen gets the two
        // names flattened into one list, in order.
        backend.answer("v3/cuoti/knowledge_predict.post.json", """{"code":0,"msg":"","data":{"12345678":
            [[{"id":"101","name":"一元一次方程"}],[],[{"id":"102","name":"等式的性质"}]]}}""")
        val screen = Screen(app)
        ImagePresenter(screen).submitImageSearch("https://img/wrongques/temp/1.jpg", "数学", "初中")
        // Index 1 exists only once two entries have arrived: the recognised text first, then the
        // points.
        backend.waitFor("predicted points") { screen.seen.getOrNull(1) }
        assertEquals(listOf("text:解方程 2x+3=7", "points:[一元一次方程, 等式的性质]"), screen.seen)
        val predict = backend.stub.bodiesSentTo("/v3/cuoti/knowledge_predict").single()
        // The body carries the OCR text, with grade and subject as the codes the presenter sends
        // rather than the names passed in.
        assertTrue(predict, predict.contains("\"question\":\"解方程 2x+3=7\"") && predict.contains("\"grade\":\"7\"")
                && predict.contains("\"subject\":\"2\""))
    }

    @Test
    fun aPictureWithoutTextGivesAToastAndNoPrediction() {
        backend.answer("v3/ocr/recognize.json", """{"code":0,"msg":"","data":{"data":""}}""")
        val screen = Screen(app)
        ImagePresenter(screen).submitImageSearch("https://img/wrongques/temp/2.jpg", "数学", "初中")
        backend.waitFor("toast") { screen.seen.firstOrNull() }
        assertEquals(listOf("toast:同学暂未识别出来，建议每次裁剪一道题"), screen.seen)
        // Exactly one request went out.
        assertEquals(listOf("/v3/ocr/recognize"), backend.stub.received.map { it.path })
    }
}
