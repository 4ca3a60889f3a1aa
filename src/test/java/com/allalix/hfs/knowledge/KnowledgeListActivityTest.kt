/*
 * Serves weak points for two subjects and opens the list by its route. It checks the tab titles,
 * then measures and lays out the pager by hand so that the first subject's page and its rows exist
 * to be read.
 */
package com.allalix.hfs.knowledge

import com.allalix.backendstub.BackendRule
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.knowledge.list.KnowledgeListActivity
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The weak knowledge points, opened on the route the exam module uses, show one tab a
 * subject and under it the count and the points the backend lists.
 */
@RunWith(RobolectricTestRunner::class)
class KnowledgeListActivityTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun eachSubjectGetsATabWithItsWeakPoints() {
        // Math has two points and physics has one, which gives two tabs and a count of 2 on the
        // first page.
        backend.answer("v2/practices/weak-knowledges.json", """{"code":0,"msg":"","data":[
            {"subject":"数学","subjectCode":2,"knowledges":[{"id":1,"name":"函数单调性","score":4,"chance":0.4,"level":2},
                                                         {"id":2,"name":"等差数列","score":3,"chance":0.3,"level":1}]},
            {"subject":"物理","subjectCode":4,"knowledges":[{"id":3,"name":"牛顿第二定律","score":5,"chance":0.5,"level":1}]}]}""")
        ARouter.getInstance().build("/knowledge/KnowledgeListActivity").navigation(app)
        val list = screens.next(KnowledgeListActivity::class.java)
        val tabs = list.findViewById<TabLayout>(R.id.tabs)
        idleUntil("a tab a subject") { tabs.tabCount == 2 }
        assertEquals("数学", tabs.getTabAt(0)!!.text.toString())
        assertEquals("物理", tabs.getTabAt(1)!!.text.toString())

        val page = list.findViewById<ViewPager>(R.id.pager)
        // The pager is measured and laid out at a fixed 1080×1920 so that it builds its first
        // page. Without this, the RecyclerView inside would not be found.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 1920)
        val rows = page.findViewById<RecyclerView>(R.id.recycler)
        // findViewById searches all descendants, so this waits until at least one row has been
        // bound.
        idleUntil("the first subject's points") { rows.findViewById<TextView>(R.id.weak_knowledge_name_tv) != null }
        // The count text comes from the first subject's two points: "共2个薄弱知识点".
        assertEquals("共2个薄弱知识点", rows.findViewById<TextView>(R.id.tv_knowledge_count).text.toString())
        assertEquals("函数单调性", rows.findViewById<TextView>(R.id.weak_knowledge_name_tv).text.toString())
    }
}
