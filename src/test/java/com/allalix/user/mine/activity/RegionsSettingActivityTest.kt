/*
 * Drives RegionsSettingActivity's two lists, provinces and the cities of the picked province,
 * against a stubbed region tree and profile endpoints. Each test starts the screen with a region
 * and KEY_MODIFY_PROFILE set to true. Picking a city then posts the region, the profile read
 * returns it and the screen finishes. The first test clicks rows by laying the lists out in a
 * fixed box. The second uses a phone-sized screen and 31 provinces so the starting province sits
 * below the screen, and checks its cities still show and a tapped city is saved.
 */
package com.allalix.user.mine.activity

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.awaitRow
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.row
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.texts
import com.allalix.user.R
import com.allalix.yxrequest.tikuApi.request.BookProfileReq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The parent picks a province and then a city; the region is saved on the backend, the
 * refreshed profile is kept and the screen returns the region to its caller.
 */
@RunWith(RobolectricTestRunner::class)
class RegionsSettingActivityTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    /**
     * Taps the row at child index position, which equals the adapter position only while the list
     * starts at its top; the row must be among the laid-out children or getChildAt returns null.
     */
    private fun RecyclerView.clickRow(position: Int) {
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        getChildAt(position).performClick()
        // Runs the work the click posted before the lists are laid out again.
        shadowOf(Looper.getMainLooper()).idle()
        // Rebinding the rows is what hands the picked province's cities to the city list.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
    }

    @Test
    fun pickingACitySavesTheRegionAndReturnsIt() {
        // 北京 has one district and 江苏 has two cities; the first test picks province 1, 江苏, then
        // city 1, 苏州.
        backend.answer("kb_api/v2/regions/simple.get.json", """{"code":0,"msg":"","data":{"region":{"children":[
                {"name":"北京","domain":"直辖市","children":[{"name":"海淀区"}]},
                {"name":"江苏","children":[{"name":"南京"},{"name":"苏州"}]}]}}}""")
        backend.answer("tiku_api_proxy/v1/books/profile.post.json", """{"code":0,"msg":"","data":{}}""")
        // The profile read that follows the save returns the new region, which is what the SP
        // cache should hold.
        backend.answer("tiku_api_proxy/v1/books/profile.get.json",
                """{"code":0,"msg":"","data":{"region":{"province":"江苏","city":"苏州"}}}""")
        // The starting region has only a province, 北京, shown in the header before any pick.
        val intent = Intent(RuntimeEnvironment.getApplication(), RegionsSettingActivity::class.java)
                .putExtra("key_region", BookProfileReq.RegionBean("北京"))
                .putExtra(RegionsSettingActivity.KEY_MODIFY_PROFILE, true)
        val activity = screens.open(RegionsSettingActivity::class.java, intent)
        // Both provinces of the tree must be loaded before a row is clicked.
        idleUntil("the provinces") { activity.princeAdapter.data.size == 2 }
        assertEquals("当前地区：北京", activity.resultView.text.toString())

        activity.findViewById<RecyclerView>(R.id.rvPrinceList).clickRow(1)
        // After the province click the city list holds 南京 and 苏州, so child 1 is 苏州, and picking it
        // triggers the save.
        activity.findViewById<RecyclerView>(R.id.rvAreaList).clickRow(1)
        idleUntil("the screen closes") { activity.isFinishing }

        // single() fails on a missing or repeated save; the body must carry both levels of the
        // pick.
        val sent = stub.bodiesSentTo("/tiku_api_proxy/v1/books/profile").single()
        assertTrue(sent, sent.contains("\"province\":\"江苏\"") && sent.contains("\"city\":\"苏州\""))
        assertEquals("苏州", StudentInfoSPCache.getBookProfileReq().region.city)
        assertEquals(RegionsSettingActivity.RESULT_CODE_REGION, shadowOf(activity).resultCode)
        // The caller gets the region back serialized under key_result_region, with province and
        // city both filled.
        val region = shadowOf(activity).resultIntent.getSerializableExtra("key_result_region") as BookProfileReq.RegionBean
        assertEquals("江苏", region.province)
        assertEquals("苏州", region.city)
    }

    /**
     * At 360 by 640 dp the 31 provinces cannot all fit, which the null row check below relies on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aSavedProvinceBelowTheScreenShowsItsCitiesAndATappedCityIsSavedWithIt() {
        // Thirty provinces with one city each, named after the province plus 市, built into JSON
        // objects; 新疆 follows as the 31st, at adapter position 30.
        val provinces = ("北京 天津 河北 山西 内蒙古 辽宁 吉林 黑龙江 上海 江苏 浙江 安徽 福建 江西 山东 河南 湖北 湖南 " +
                "广东 广西 海南 重庆 四川 贵州 云南 西藏 陕西 甘肃 青海 宁夏").split(" ")
                .joinToString(",") { """{"name":"$it","children":[{"name":"${it}市"}]}""" }
        backend.answer("kb_api/v2/regions/simple.get.json", """{"code":0,"msg":"","data":{"region":{"children":[$provinces,
                {"name":"新疆","children":[{"name":"乌鲁木齐"},{"name":"克拉玛依"}]}]}}}""")
        backend.answer("tiku_api_proxy/v1/books/profile.post.json", """{"code":0,"msg":"","data":{}}""")
        // The read after the save returns 新疆 and 克拉玛依, matching the pick.
        backend.answer("tiku_api_proxy/v1/books/profile.get.json",
                """{"code":0,"msg":"","data":{"region":{"province":"新疆","city":"克拉玛依"}}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), RegionsSettingActivity::class.java)
                .putExtra("key_region", BookProfileReq.RegionBean("新疆"))
                .putExtra(RegionsSettingActivity.KEY_MODIFY_PROFILE, true)
        val activity = screens.open(RegionsSettingActivity::class.java, intent)
        idleUntil("the provinces") { activity.princeAdapter.data.size == 31 }
        // The null from row(30) is how the test tells that 新疆 has no row on the screen.
        assertNull("新疆 lies below the screen", activity.findViewById<RecyclerView>(R.id.rvPrinceList).row(30))

        // Even so, the city list shows 新疆's cities, and awaitRow(1) waits for the second one,
        // 克拉玛依.
        val city = activity.findViewById<RecyclerView>(R.id.rvAreaList).awaitRow(1)
        // The row shows the city name and nothing else.
        assertEquals(listOf("克拉玛依"), city.texts())
        city.tapOnScreen()
        idleUntil("the screen closes") { activity.isFinishing }
        val sent = stub.bodiesSentTo("/tiku_api_proxy/v1/books/profile").single()
        // The province saved with the city is the one the screen started with, not one tapped in
        // the list.
        assertTrue(sent, sent.contains("\"province\":\"新疆\"") && sent.contains("\"city\":\"克拉玛依\""))
    }
}
