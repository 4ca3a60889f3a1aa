/*
 * Checks the college library's drop-down filtering against a stubbed backend. The options answer
 * feeds the filter tabs, each pick sends the college list query again, and the test reads back the
 * query strings the stub recorded. collegeQueries keeps arrival order, so index 0 is the first
 * page, 1 the level pick, 2 the province pick and 3 the reset. The test waits for the page's
 * popups to exist before tapping, because choose returns false when no list opens.
 */
package com.allalix.career

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.career.voluntaryfill.activity.CollegeLibraryActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The college library (opened from the career home's colleges tab, see CareerHomeTest) builds its filter tabs
 * from the backend's options; a level and then a province picked in the drop-down lists ask the backend again from
 * page 1 with both filters, and "全部" drops a filter.
 */
@RunWith(RobolectricTestRunner::class)
class CollegeLibraryFilterTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = logOut()

    /**
     * Query strings of every recorded request to the college list path, in arrival order. The !!
     * fails the test if a request to that path came without a query.
     */
    private fun collegeQueries() = backend.stub.received.filter { it.path == "/api/v3/college/list" }.map { it.query!! }

    @Test
    fun pickedLevelAndProvinceFilterTheServedColleges() {
        backend.answer("api/bd/v1/college/options.json", """{"code":0,"msg":"","data":{"options":{
            "level":[{"id":"1","name":"本科"},{"id":"2","name":"专科"}],"province":[{"id":33,"name":"浙江"}],
            "type":[],"attach":[],"special":[]}}}""")
        backend.answer("api/v3/college/list.json", """{"code":0,"msg":"","data":{"list":[{"id":1,"name":"浙江大学",
            "province":"浙江","code":"10335"}]}}""")
        val library = screens.open(CollegeLibraryActivity::class.java)
        // Both the options request and the first list page must have gone out before any filter is
        // used.
        idleUntil("the options and the first page") { collegeQueries().isNotEmpty() &&
                backend.stub.received.any { it.path == "/api/bd/v1/college/options" } }
        // Reads the private specialPopup field by reflection and treats a non-null value as the
        // sign that the drop-downs are built.
        idleUntil("the popups built") { CollegeLibraryActivity::class.java.getDeclaredField("specialPopup")
                .apply { isAccessible = true }.get(library) != null }
        // Tab 0 holds the level options; picking 专科 (id 2) puts its name on the tab.
        assertTrue(choose(library, 0, "专科"))
        assertEquals("专科", (library.filterTabs.getChildAt(0) as TextView).text.toString())
        idleUntil("the level asked") { collegeQueries().size == 2 }
        // The new query sends level=2 and restarts at page 1. The trailing & stops a longer value
        // such as level=20 from matching, and the query itself is the failure message.
        assertTrue(collegeQueries()[1], collegeQueries()[1].contains("level=2&") && collegeQueries()[1].contains("page=1"))
        // The dim layer that choose saw visible is hidden again once a row is picked.
        assertEquals(View.GONE, library.layerView.visibility)

        // Tab 1 holds provinces; 浙江 has id 33.
        assertTrue(choose(library, 1, "浙江"))
        idleUntil("the province asked") { collegeQueries().size == 3 }
        // The level chosen earlier is kept alongside the new province.
        assertTrue(collegeQueries()[2], collegeQueries()[2].contains("level=2&") && collegeQueries()[2].contains("province_id=33"))

        assertTrue(choose(library, 0, "全部"))
        idleUntil("the level dropped") { collegeQueries().size == 4 }
        // level= followed directly by & shows the level cleared, while province_id=33 stays.
        assertTrue(collegeQueries()[3], collegeQueries()[3].contains("level=&") && collegeQueries()[3].contains("province_id=33"))
        // The last pick closed its popup.
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
    }

    /** Opens the filter tab [tab] and taps the row [name] of its drop-down list; false when no list opens. */
    private fun choose(library: CollegeLibraryActivity, tab: Int, name: String): Boolean {
        library.filterTabs.getChildAt(tab).performClick()
        // latestPopupWindow may be an older, dismissed one, so only a showing popup counts.
        val popup = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing } ?: return false
        assertEquals(View.VISIBLE, library.layerView.visibility)
        // The popup's content is the row list; it is laid out so its children exist before they
        // are read.
        val rows = popup.contentView as RecyclerView
        lay(rows)
        // first() throws when no row has the text, which fails the test.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text.toString() == name }
        (row as View).performClick()
        return true
    }
}
