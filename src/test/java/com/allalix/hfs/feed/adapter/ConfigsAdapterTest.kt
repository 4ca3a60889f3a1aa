package com.allalix.hfs.feed.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs.R
import com.allalix.yxrequest.config.entity.AdData
import com.allalix.yxrequest.home.HomeConfigs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home feed draws each config row with the provider of its layout type, at the span the row asks for. */
@RunWith(RobolectricTestRunner::class)
class ConfigsAdapterTest {

    // Attached to a window, as banner pages are only made then.
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recyclerView = RecyclerView(activity).also { activity.setContentView(it) }
    private val layoutManager = GridLayoutManager(activity, 2)
    private val adapter = ConfigsAdapter()

    private fun layOut() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 4000)
    }

    @Test
    fun rowsAreDrawnByTheirProvidersAtTheirSpans() {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // A two-column operation grid: each cell takes one of the two spans.
        val cells = (0..1).map { i ->
            HomeConfigs.Operation.ItemsX().apply { setSpanSize(2); width = 2f; height = 1f; position = i }
        }
        val article = HomeConfigs.Content.ItemsXX().apply { type = "article"; name = "How to revise"; index = 3 }
        adapter.setNewData(listOf(HomeConfigs.ConfigsTitle("推荐阅读"), cells[0], cells[1], article))

        layOut()

        fun row(position: Int) = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("推荐阅读", row(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("How to revise", row(3).findViewById<TextView>(R.id.title).text.toString())
        // A lone article is a whole card, with no divider below it.
        assertEquals(View.INVISIBLE, row(3).findViewById<View>(R.id.bottomLine).visibility)
        assertEquals(listOf(2, 1, 1, 2), (0..3).map { layoutManager.spanSizeLookup.getSpanSize(it) })
    }

    @Test
    fun cancellingAThirdPartyAdRemovesItsRow() {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        val ad = HomeConfigs.ThirdAd().apply { adDataList = listOf(AdData().apply { ttadView = View(activity) }) }
        adapter.setNewData(mutableListOf(HomeConfigs.ConfigsTitle("推荐阅读"), ad))
        layOut()

        recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cancelImage).performClick()

        assertEquals(listOf<Any>(HomeConfigs.ConfigsTitle::class.java), adapter.data.map { it.javaClass })
    }
}
