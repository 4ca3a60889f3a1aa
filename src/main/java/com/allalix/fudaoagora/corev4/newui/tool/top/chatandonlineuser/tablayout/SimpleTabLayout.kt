/*
 * Builds a horizontal row of TabItem views from a list of titles and keeps the highlighted tab in
 * step with an optional ViewPager. Styling is read once from the SimpleTabLayout XML attributes
 * and copied onto every TabItem whenever setTabs rebuilds the row. Selection flows both ways: a
 * tab click or a page change reported by the pager updates selectedPosition and calls selectTab,
 * which repaints every tab and moves the pager. setViewPager may be called before or after
 * setTabs, because selectTab reads the pager field on each call.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser.tablayout

import android.content.Context
import android.content.res.TypedArray
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.aifudaolib.R
import com.allalix.fudaoutil.extensions.resource.viewDpIntToPx
import org.jetbrains.anko.dip

class SimpleTabLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    /**
     * Index of the highlighted tab; it is not reset by setTabs, so a rebuilt row highlights the
     * same index again.
     */
    private var selectedPosition: Int = 0
    /**
     * Holds only the TabItem views in title order, without the spacer views, so an index here
     * matches a ViewPager page index.
     */
    private val tabItems: ArrayList<TabItem> = ArrayList()
    private var indicatorAngle: Boolean = false
    private var indicatorHeight: Int = 0
    private var indicatorPadding: Int = 0
    private var indicatorColor: Int = 0
    private var tabTextSize: Float = 0f
    private var tabNormalTextColor: Int = 0
    private var tabSelectedTextColor: Int = 0
    private var tabTextBold: Boolean = false
    private val titles: ArrayList<String> = ArrayList()

    init {
        // Values set in XML or the default style win; otherwise the defaults below apply: 2dp
        // indicator height and padding, 13dp text, and colour b01 for the indicator and both text
        // states.
        val typeArray: TypedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.SimpleTabLayout, defStyleAttr, 0)
        try {
            indicatorAngle = typeArray.getBoolean(
                    R.styleable.SimpleTabLayout_tabIndicatorAngle, false)
            indicatorHeight = typeArray.getDimension(
                    R.styleable.SimpleTabLayout_tabIndicatorHeight,
                    context.dip(2).toFloat()).toInt()
            indicatorPadding = typeArray.getDimension(R.styleable.SimpleTabLayout_tabIndicatorPadding,
                    context.dip(2).toFloat()).toInt()
            indicatorColor = typeArray.getColor(
                    R.styleable.SimpleTabLayout_tabIndicatorColor,
                    ContextCompat.getColor(context, R.color.b01))
            tabTextSize = typeArray.getDimension(R.styleable.SimpleTabLayout_tabTextSize,
                    context.dip(13).toFloat())
            tabNormalTextColor = typeArray.getColor(
                    R.styleable.SimpleTabLayout_tabNormalTextColor,
                    ContextCompat.getColor(context, R.color.b01))
            tabSelectedTextColor = typeArray.getColor(
                    R.styleable.SimpleTabLayout_tabSelectedTextColor,
                    ContextCompat.getColor(context, R.color.b01))
            tabTextBold = typeArray.getBoolean(R.styleable.SimpleTabLayout_tabTextBold, false)
        } finally {
            // The TypedArray is recycled in finally so it is released even if a read throws.
            typeArray.recycle()
        }
    }

    private fun buildTabs() {
        tabItems.clear()
        titles.forEachIndexed { index, s ->
            TabItem(index, context).apply {
                // Each tab gets a copy of the layout's style values; changing the layout's fields
                // later does not reach tabs that already exist.
                this.indicatorAngle = this@SimpleTabLayout.indicatorAngle
                this.indicatorColor = this@SimpleTabLayout.indicatorColor
                this.indicatorHeight = this@SimpleTabLayout.indicatorHeight
                this.indicatorPadding = this@SimpleTabLayout.indicatorPadding
                this.tabTextBold = this@SimpleTabLayout.tabTextBold
                this.tabNormalTextColor = this@SimpleTabLayout.tabNormalTextColor
                this.tabSelectedTextColor = this@SimpleTabLayout.tabSelectedTextColor
                this.tabTextSize = this@SimpleTabLayout.tabTextSize
                setOnClickListener { v ->
                    (v as TabItem).also {
                        // Clicking the tab that is already highlighted does nothing, so it neither
                        // repaints nor moves the pager.
                        if (this@SimpleTabLayout.selectedPosition != it.positon) {
                            this@SimpleTabLayout.selectedPosition = it.positon
                            this@SimpleTabLayout.selectTab(it.positon)
                        }
                    }
                }
            }.also {
                tabItems.add(it)
            }
        }

        tabItems.forEachIndexed { index, tabItem ->
            tabItem.setText(titles[index])
            addView(tabItem)
            // empty spacer between two tabs
            if (index < tabItems.size -1) {
                // n titles give n tabs and n-1 fixed-width spacer views; for example, three titles
                // give five children: tab, spacer, tab, spacer, tab.
                addView(View(context), LayoutParams(this.viewDpIntToPx(20).toInt(), context.dip(1)))
            }
        }

        // Applies the initial highlight and, if a pager is attached, moves it to the same page.
        selectTab(selectedPosition)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        selectedPosition = position
        selectTab(position)
    }

    fun setTabs(titles: List<String>) {
        // An empty list is ignored, and the tabs already on screen stay as they are.
        if (titles.isEmpty()) return
        this.titles.clear()
        this.titles.addAll(titles)
        // Drops the old tabs and spacers before buildTabs adds the new set.
        removeAllViews()
        buildTabs()
    }

    private fun selectTab(position: Int) {
        tabItems.forEachIndexed { index, tabItem ->
            tabItem.setTabSelected(index == position)
        }
        // This has no effect until setViewPager has stored a pager.
        viewPager?.setCurrentItem(position)
    }

    fun setViewPager(vp: ViewPager) {
        this.viewPager = vp
        // Removing the listener before adding it means it is registered once, even when the same
        // pager is passed in twice.
        vp.removeOnPageChangeListener(this)
        vp.addOnPageChangeListener(this)
    }

}
