/*
 * Stubs the batch-line options and lines endpoints, opens BatchLineActivity and checks what it
 * draws and lists. It then drives the year popup and the province entry on the same page. The
 * backend rule has order 0, so it wraps the screens rule and is in place before any activity
 * opens. Table rows are read only after an explicit measure and layout, and every check on loaded
 * data goes through idleUntil, which retries its condition.
 */
package com.allalix.career

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.career.batchline.BatchAddressActivity
import com.allalix.career.batchline.BatchLineActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Provincial batch lines. The default province's lines of every year are drawn, one series a batch, while
 * the table lists the newest year; picking another year filters the table without asking the backend again, and
 * the province selector opens the province page with the served provinces.
 */
@RunWith(RobolectricTestRunner::class)
class BatchLineTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The options serve two Zhejiang years and one Jiangsu year. 浙江 2024 物理类 (province_id 33,
        // category 1) is the default the page is expected to load.
        backend.answer("api/bd/v1/scoreline/batch/options.json", """{"code":0,"msg":"","data":{
            "batch":[{"category":1,"category_name":"物理类","province":"浙江","province_id":33,"year":2023},
                     {"category":1,"category_name":"物理类","province":"浙江","province_id":33,"year":2024},
                     {"category":2,"category_name":"历史类","province":"江苏","province_id":32,"year":2024}],
            "default":{"category":1,"category_name":"物理类","province":"浙江","province_id":33,"year":2024}}}""")
        // One response carries the lines for all years, two batches per year; the later year
        // filter is expected to work from this response alone.
        backend.answer("api/bd/v1/scoreline/batch.json", """{"code":0,"msg":"","data":{"batch":[
            {"name":"本科一批","score":"590","year":2023},{"name":"专科普通批","score":"300","year":2023},
            {"name":"本科一批","score":"600","year":2024},{"name":"专科普通批","score":"310","year":2024}]}}""")
    }

    @After
    fun tearDown() {
        logOut()
    }

    /**
     * Returns each bound row as "batch lowScore". Rows are bound only after measure and layout at
     * a fixed 1080 by 1920 size. findViewHolderForAdapterPosition gives null for a row that was
     * not laid out, and mapNotNull drops it, so the result can be shorter than itemCount.
     */
    private fun rows(list: RecyclerView): List<String> {
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).mapNotNull { i ->
            list.findViewHolderForAdapterPosition(i)?.itemView?.let {
                it.findViewById<TextView>(R.id.tvBatch).text.toString() + " " + it.findViewById<TextView>(R.id.tvLowScore).text
            }
        }
    }

    @Test
    fun theDefaultProvincesLinesAreDrawnAndTheNewestYearListed() {
        val page = screens.open(BatchLineActivity::class.java, Intent(app, BatchLineActivity::class.java))
        val table = page.findViewById<RecyclerView>(R.id.formDetail)
        // Stubbed answers arrive asynchronously, so the rows are polled until the 2024 lines, 600
        // and 310, appear.
        idleUntil("the newest year's lines listed") { rows(table) == listOf("本科一批 600", "专科普通批 310") }
        assertEquals("浙江", page.findViewById<TextView>(R.id.tvAdress).text.toString())
        assertEquals("2024", page.findViewById<TextView>(R.id.tvYear).text.toString())
        assertEquals("（浙江-2024-物理类)", page.findViewById<TextView>(R.id.tvFormName).text.toString())
        // Stub answers are keyed by path plus ".json", while received requests are matched on the
        // bare path. single() also fails if the lines were requested more than once.
        val query = backend.stub.received.single { it.path == "/api/bd/v1/scoreline/batch" }.query!!
        assertEquals("mark=2&province_id=33&category=1", query)
        val chart = page.findViewById<LineChart>(R.id.linechart)
        assertEquals(listOf("本科一批", "专科普通批"), chart.data.dataSets.map { (it as com.github.mikephil.charting.data.LineDataSet).label })
        // The first series, 本科一批, holds its scores in year order: 590 for 2023, then 600 for 2024.
        assertEquals(listOf(590f, 600f), chart.data.dataSets[0].values.map { it.y })

        // Another year filters the loaded lines.
        page.findViewById<View>(R.id.llYear).performClick()
        // The year list lives in a PopupWindow held in a private field and is read by reflection,
        // since a popup's content is not part of the activity's view tree.
        val popup = BatchLineActivity::class.java.getDeclaredField("optionsPop").apply { isAccessible = true }.get(page) as PopupWindow
        val years = popup.contentView.findViewById<RecyclerView>(R.id.rvOption)
        years.measure(1080, 1920); years.layout(0, 0, 1080, 1920)
        // The test expects 2023 at the second position of the two Zhejiang years.
        val older = years.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("2023", older.findViewById<TextView>(R.id.tvOption).text.toString())
        older.performClick()
        idleUntil("the older year's lines listed") { rows(table) == listOf("本科一批 590", "专科普通批 300") }
        // There is still only one lines request after switching years, so the table was filtered
        // from the first response.
        assertEquals(1, backend.stub.received.count { it.path == "/api/bd/v1/scoreline/batch" })

        // The province selector offers the served provinces.
        shadowOf(page).clearNextStartedActivities()
        page.findViewById<View>(R.id.llAdress).performClick()
        val started = shadowOf(page).nextStartedActivity
        assertEquals(BatchAddressActivity::class.java.name, started.component!!.className)
        // The served options name 浙江 twice and 江苏 once. The list passed on is expected to hold
        // each province once, in first-seen order.
        assertEquals(listOf("浙江", "江苏"), started.getParcelableArrayListExtra<com.allalix.career.batchline.ProvinceEntity>("adressList")!!.map { it.name })
    }
}
