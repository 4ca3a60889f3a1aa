package com.allalix.exam

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendStub
import com.allalix.exam.cityexam.CityExamActivity
import com.allalix.exam.cityexam.CityExamFragment0
import com.allalix.hfs.score.enums.FeatureType
import com.allalix.hfs.score.helper.FeatureData
import com.allalix.hfs.score.helper.ToolsViewAdapter
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.network.BaseUrl
import com.allalix.yxrequest.YxServerAPI
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * E-018: the home grid's city-wide evaluation tile (TCCL) opens /exam/cityexam/CityExamActivity,
 * whose first tab lists the evaluations the backend serves; joining one asks first, posts the join
 * and marks the row as joined.
 */
@RunWith(RobolectricTestRunner::class)
class CityExamTest {
    private val stub = BackendStub()
    private val dataDir: File = Files.createTempDirectory("backend").toFile()
    private val app = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<*>? = null

    private fun answer(path: String, json: String) =
            File(dataDir, path).apply { parentFile!!.mkdirs() }.writeText(json)

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun theCityExamTileListsTheEvaluationsAndJoinsOne() {
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, app)
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
        YxServerAPI.getInstance().init(app)
        answer("v3/city-exams.json", """{"code":0,"msg":"","data":{"next":false,"exams":[
            {"paperId":"p1","name":"全市九年级数学测评","type":1,"time":"","ksCount":1200,"hot":1,"can":1,"description":""}]}}""")
        answer("v3/city-exams/self.json", """{"code":0,"msg":"","data":[]}""")
        answer("v3/city-exams/join.json", """{"code":0,"msg":"","data":null}""")

        val grid = ToolsViewAdapter(app, listOf(listOf(FeatureData("同城测练", FeatureType.TCCL.tagCode, 0, 0))))
        val page = grid.instantiateItem(FrameLayout(app), 0) as View
        val tools = page.findViewById<RecyclerView>(com.allalix.hfs.R.id.rvTools)
        tools.measure(1080, 1920)
        tools.layout(0, 0, 1080, 1920)
        shadowOf(app).clearNextStartedActivities()
        tools.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(CityExamActivity::class.java.name, opened.component!!.className)
        val city = Robolectric.buildActivity(CityExamActivity::class.java, opened).setup().also { screen = it }.get()

        val tab = city.pageAdapter.getItem(0) as CityExamFragment0
        idleUntil("the evaluations from the backend") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // before the answer the list shows its empty view
            tab.view?.findViewById<RecyclerView>(R.id.recycleView)?.findViewHolderForAdapterPosition(0)
                    ?.itemView?.findViewById<TextView>(R.id.tv_name_exam) != null
        }
        val row = tab.view!!.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("全市九年级数学测评", row.findViewById<TextView>(R.id.tv_name_exam).text.toString())
        assertEquals("考试时间：不限", row.findViewById<TextView>(R.id.tv_exam_time).text.toString())
        assertEquals("参与", row.findViewById<TextView>(R.id.btnJoin).text.toString())

        row.findViewById<View>(R.id.btnJoinFl).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        ask.window!!.decorView.withText("参与")!!.performClick()
        idleUntil("the join posted and the row marked") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            tab.view!!.findViewById<RecyclerView>(R.id.recycleView).findViewHolderForAdapterPosition(0)
                    ?.itemView?.findViewById<TextView>(R.id.btnJoin)?.text?.toString() == "已参与"
        }
        assertTrue(stub.bodiesSentTo("/v3/city-exams/join").single().contains("\"paperId\":\"p1\""))
    }
}
