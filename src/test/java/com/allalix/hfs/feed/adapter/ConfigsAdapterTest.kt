package com.allalix.hfs.feed.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs.R
import com.allalix.yxrequest.home.HomeConfigs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The home feed draws each config row with the provider of its layout type, at the span the row asks for. */
@RunWith(RobolectricTestRunner::class)
class ConfigsAdapterTest {

    @Test
    fun rowsAreDrawnByTheirProvidersAtTheirSpans() {
        val context = RuntimeEnvironment.getApplication()
        val recyclerView = RecyclerView(context)
        val layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutManager = layoutManager
        val adapter = ConfigsAdapter()
        recyclerView.adapter = adapter
        // A two-column operation grid: each cell takes one of the two spans.
        val cells = (0..1).map { i ->
            HomeConfigs.Operation.ItemsX().apply { setSpanSize(2); width = 2f; height = 1f; position = i }
        }
        val article = HomeConfigs.Content.ItemsXX().apply { type = "article"; name = "How to revise"; index = 3 }
        adapter.setNewData(listOf(HomeConfigs.ConfigsTitle("推荐阅读"), cells[0], cells[1], article))

        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 4000)

        fun row(position: Int) = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("推荐阅读", row(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("How to revise", row(3).findViewById<TextView>(R.id.title).text.toString())
        // A lone article is a whole card, with no divider below it.
        assertEquals(View.INVISIBLE, row(3).findViewById<View>(R.id.bottomLine).visibility)
        assertEquals(listOf(2, 1, 1, 2), (0..3).map { layoutManager.spanSizeLookup.getSpanSize(it) })
    }
}
