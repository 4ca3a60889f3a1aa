/*
 * Hosts a swipeable month calendar that pages through a fixed window of months around the month
 * current at construction time, with a header, previous/next arrows and an optional collapse to a
 * single week row. The paging adapter is attached only in the first global-layout callback,
 * because tile width comes from the measured width. Before that, setters such as setCurrentDate
 * and setCanExpend only store values for that callback to use. Day grids for each month are built
 * once and kept in an LRU cache. Selection and notes live on the shared DefaultDayTileDrawer that
 * every page draws with.
 */
package com.allalix.calendar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import android.util.AttributeSet
import android.util.Log
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.view_calendar.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.onPageChangeListener

class CalendarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Stays false until the first global-layout callback attaches the adapter; the pre-layout
     * setters check it to decide whether to only record values or to update views.
     */
    private var ready = false
    private var yearMonth = currentMonth()
    private var currentDay = today()
    private var selectedDay: YearMonthDay? = null

    /**
     * Pages 0..72 with the offset 36 put the construction-time month at page 36, giving 36 months
     * either side; a month's page is (month - startMonth).value, so two months ahead is page 38.
     */
    private val monthCount = 73
    private val monthOffset = 36
    private val startMonth = currentMonth().minusMonths(monthOffset.toMonthInterval())

    /**
     * Holds up to 20 month grids, shared by header height updates and page creation so each grid
     * is usually built only once.
     */
    private val dayArrayCache = LruCache<YearMonth, Array<Array<YearMonthDay>>>(20)
    private lateinit var dayTileSize: DayTileSize

    var onClickNextListener: (() -> Unit)? = null
    var onClickPrevListener: (() -> Unit)? = null
    var onMonthChanged: (YearMonth) -> Unit = {}
    var onSelectedDayChanged: (YearMonthDay) -> Unit = {}
    var onPageStateChangeListener: ((Int) -> Unit)? = null

    /**
     * Starts expanded; it flips only when the expand animation ends, so during a run it still
     * holds the state being left.
     */
    private var expended = true
    /**
     * Stays 0 until updateViewPagerHeight runs; it is the row count times the tile height of the
     * month last shown in the header.
     */
    private var fullHeight = 0

    private var preDrawable = R.drawable.cour_icon_left

    private var nextDrawable = R.drawable.cour_icon_right

    private val dayTileDrawer = DefaultDayTileDrawer(context)
    private var canExpend = false

    /**
     * Ignored once ready, so it must be called before the first layout and before setInitExpend,
     * which checks canExpend.
     */
    fun setCanExpend(canExpend: Boolean) {
        if (ready) {
            return
        }
        this.canExpend = canExpend
        expendGroup.visibility = if (canExpend) View.VISIBLE else View.GONE
    }

    fun getCurrentYearMonth(): YearMonth {
        return currentMonth()
    }

    /**
     * Before layout only the month and day are stored for the layout callback; afterwards the
     * header, selection and page are updated at once, and all pages are redrawn 60 ms later.
     */
    fun setCurrentDate(time: Long) {
        if (!ready) {
            yearMonth = monthFromMillis(time)
            currentDay = fromMillis(time)
            return
        }
        val currentDay = fromMillis(time)
        val yearMonthR = monthFromMillis(time)
        updateMonthHeader(yearMonthR, getDayArrays(yearMonthR))
        selectDay(currentDay)
        selectedDay = currentDay
        val page = (currentDay.toYearMonth() - startMonth).value
        monthViewPager.currentItem = page
        monthViewPager.iterateChildren { child, _ ->
            child.postInvalidateDelayed(60)
        }
    }

    /**
     * The value is in dp and is converted to pixels before it reaches the drawer.
     */
    fun setExtraInfoMargin(value: Int) {
        dayTileDrawer.noteOffset = context.dpToPx(value)
    }

    /**
     * Because expended starts true, the only call that changes anything collapses the calendar: it
     * sets the label and arrow, disables paging and hides the arrows without animating, and the
     * layout callback then sizes the pager to one row.
     */
    fun setInitExpend(expend: Boolean) {
        if (ready) {
            return
        }
        if (!canExpend) {
            return
        }
        if (this.expended == expend) {
            return
        }
        this.expended = expend
        expendTv.text = "展开"
        expendTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
        monthViewPager.setPagingEnabled(false)
        preNextGroup.visibility = View.GONE
    }

    /**
     * The argument is a color resource id, resolved through getColorCompat, not a color value.
     */
    fun setSelectBgPaint(bg: Int) {
        val selectedeCirclePaint = Paint().apply {
            style = Paint.Style.FILL
            color = context.getColorCompat(bg)
            this.isAntiAlias = true
        }
        dayTileDrawer.circlePaint = selectedeCirclePaint
    }

    fun setNoteTextPaint(@ColorRes colorRes: Int, @DimenRes sizeRes: Int) {
        dayTileDrawer.noteTextPaint = createPaint(colorRes, sizeRes)
    }

    fun setOtherMonthPaint(@ColorRes colorRes: Int, @DimenRes sizeRes: Int) {
        dayTileDrawer.otherMonthPaint = createPaint(colorRes, sizeRes)
    }

    fun setSelectedTextPaint(@ColorRes colorRes: Int, @DimenRes sizeRes: Int) {
        dayTileDrawer.selectedTextPaint = createPaint(colorRes, sizeRes)
    }

    fun setSelectedNotePaint(@ColorRes colorRes: Int, @DimenRes sizeRes: Int) {
        dayTileDrawer.selectedNotePaint = createPaint(colorRes, sizeRes)
    }

    fun setTodayPaint(@ColorRes colorRes: Int, @DimenRes sizeRes: Int) {
        dayTileDrawer.todayPaint = createPaint(colorRes, sizeRes)
    }

    fun setWeekendPaint(@ColorRes colorRes: Int, @DimenRes sizeRes: Int) {
        dayTileDrawer.weekendPaint = createPaint(colorRes, sizeRes)
    }

    fun setWeekdayPaint(@ColorRes colorRes: Int, @DimenRes sizeRes: Int) {
        dayTileDrawer.weekdayPaint = createPaint(colorRes, sizeRes)
    }

    fun setDrawables(@DrawableRes preRes: Int, @DrawableRes nextRes: Int) {
        if (ready) {
            return
        }
        preDrawable = preRes
        nextDrawable = nextRes
    }

    /**
     * Notes are stored per month on the drawer; only that month's page is redrawn, and only if it
     * is currently instantiated.
     */
    fun setNotes(yearMonth: YearMonth, infos: Map<YearMonthDay, String>) {
        dayTileDrawer.notes[yearMonth] = infos
        findMonthView((yearMonth - startMonth).value)?.postInvalidate()
    }

    /**
     * Updates the drawer's today marker and the selection, jumps to today's page, schedules a
     * redraw of every page and expands the view if it was collapsed.
     */
    fun goToToday() {
        val today = today()
        dayTileDrawer.today = today
        selectedDay = today
        selectDay(today)
        val page = (today.toYearMonth() - startMonth).value
        monthViewPager.currentItem = page
        monthViewPager.iterateChildren { child, _ ->
            child.postInvalidateDelayed(60)
        }
        animateExpend(true)
    }

    private fun createPaint(@ColorRes colorRes: Int, @DimenRes sizeRes: Int): Paint {
        return Paint().apply {
            color = context.getColorCompat(colorRes)
            textSize = context.getDimension2(sizeRes)
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
    }

    private fun monthTag(position: Int) = "MonthViewTag_$position"

    private fun monthAt(position: Int) = startMonth.plusMonths(position.toMonthInterval())

    /**
     * Keeps the day of the month chosen earlier, clamped to the month's end: with the 31st
     * selected, a 30-day month gets the 30th, and with nothing selected the first day is used.
     */
    private fun selectedDayFor(yearMonth: YearMonth): YearMonthDay {
        // 保留上一个显示月份的选择日期,但不能垮月
        // 选择今天在该月应该有对应的日期
        return selectedDay?.let { selected ->
            val lastDay = yearMonth.lastDayOf()
            if (selected.date > lastDay.date) {
                lastDay
            } else {
                yearMonth.dayOf(selected.date)
            }
        } ?: yearMonth.firstDay()
    }

    /**
     * The callback fires only when the drawer's selection actually changes; the drawer's value is
     * what pages draw, while the selectedDay field keeps the user's own choice for selectedDayFor.
     */
    private fun selectDay(day: YearMonthDay) {
        if (dayTileDrawer.selectedDay != day) {
            onSelectedDayChanged(day)
        }
        dayTileDrawer.selectedDay = day
    }

    /**
     * Resizes the pager for this month's row count, sets the year/month title and notifies the
     * listener.
     */
    private fun updateMonthHeader(yearMonth: YearMonth,
                                  days: Array<Array<YearMonthDay>>) {
        updateViewPagerHeight(days)
        yearMonthTv.text = "${yearMonth.year}年${yearMonth.month}月"
        onMonthChanged(yearMonth)
    }

    /**
     * Relies on the tag set in instantiateItem and returns null for pages the adapter has not
     * created or has destroyed.
     */
    private fun findMonthView(index: Int): MonthView? {
        return monthViewPager?.findViewWithTag<MonthView>(monthTag(index))
    }

    /**
     * Fills a rows-by-7 grid whose index starts at minus the first day's weekday index, so leading
     * cells come from dayAtIndex with negative values: with an index of 3, the first row begins at
     * -3, giving three cells before the first day.
     */
    private fun buildDayArrays(yearMonth: YearMonth): Array<Array<YearMonthDay>> {
        val rowCount = yearMonth.weekRowCount()
        val dayArrays = Array(rowCount) { Array(7) { YearMonthDay(0, 0, 0) } }
        var dayIndex = -yearMonth.firstDayWeekdayIndex()
        for (row in 0 until rowCount) {
            for (col in 0 until 7) {
                dayArrays[row][col] = yearMonth.dayAtIndex(dayIndex)
                dayIndex++
            }
        }
        return dayArrays
    }

    private fun getDayArrays(yearMonth: YearMonth): Array<Array<YearMonthDay>> {
        val dayArrays = dayArrayCache[yearMonth]
        return if (dayArrays == null) {
            val realDayArrays = buildDayArrays(yearMonth)
            dayArrayCache.put(yearMonth, realDayArrays)
            realDayArrays
        } else {
            dayArrays
        }
    }

    /**
     * fullHeight is rows times tile height; with a 150 px tile, 5 rows give 750 px. A collapsed
     * calendar shows one tile height instead.
     */
    private fun updateViewPagerHeight(dayArrays: Array<Array<YearMonthDay>>) {
        fullHeight = (dayArrays.size * dayTileSize.height).roundToInt()
        val calHeight = if (canExpend && !expended) {
            dayTileSize.height.roundToInt()//一周的高度
        } else {
            fullHeight
        }
        monthViewPager.run {
            val lp = layoutParams
            lp?.height = calHeight
            layoutParams = lp
        }
    }

    // 根据展开进度更新日期选择view的高度
    private fun setExpandProgress(progress: Float) {
        val minHeight = dayTileSize.height.roundToInt()
        val calHeight = if (expended) {
            fullHeight - (fullHeight - minHeight) * progress
        } else {
            minHeight + (fullHeight - minHeight) * progress
        }
        monthViewPager.run {
            val lp = layoutParams
            lp?.height = calHeight.toInt()
            layoutParams = lp
        }
    }

    /**
     * Created on first use; it runs 0 to 100 over 300 ms, scaled to 0..1 for setExpandProgress.
     */
    private val expendAnimator: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 100).apply {
            duration = 300
            addUpdateListener {
                setExpandProgress(it.animatedValue as Int / 100f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Flipping here rather than at start keeps setExpandProgress interpolating in
                    // one direction for the whole run.
                    expended = !expended
                    expendTv?.run {
                        if (expended) {
                            text = "收起"
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
                        } else {
                            text = "展开"
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
                        }
                    }
                }
            })
        }
    }

    /**
     * Paging and the arrows are switched before the animation starts, so a collapsing calendar
     * stops swiping at once.
     */
    private fun animateExpend(expend: Boolean) {
        if (this.expended == expend) {
            return
        }
        monthViewPager.setPagingEnabled(expend)
        preNextGroup.visibility = if (expend) View.VISIBLE else View.GONE
        expendAnimator.start()
    }

    /**
     * Taps on leading or trailing cells whose month differs from the page's month are ignored;
     * accepted taps set both the stored choice and the drawn selection.
     */
    private val onClickDayListener = object : OnClickDayListener {
        override fun onClickDay(yearMonthDay: YearMonthDay, yearMonth: YearMonth) {
            if (yearMonthDay.month == yearMonth.month) {
                selectedDay = yearMonthDay
                selectDay(yearMonthDay)
            }
        }
    }

    /**
     * Reads styled attributes, falling back to library resources, then wires clicks and page
     * listeners; the adapter and tile size wait for the layout callback.
     */
    init {
        inflate2(R.layout.view_calendar, true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView).apply {
            dayTileDrawer.apply {
                circlePaint.color = getColor(R.styleable.CalendarView_selected_bg_color,
                        context.getColorCompat(R.color.c12))
                otherMonthPaint.color = getColor(R.styleable.CalendarView_other_day_textColor,
                        context.getColorCompat(R.color.c21))
                otherMonthPaint.textSize = getDimension(R.styleable.CalendarView_other_day_textSize,
                        context.getDimension2(R.dimen.T08))
                weekdayPaint.color = getColor(R.styleable.CalendarView_weekend_day_textColor,
                        context.getColorCompat(R.color.c21))
                weekdayPaint.textSize = getDimension(R.styleable.CalendarView_weekend_day_textSize,
                        context.getDimension2(R.dimen.T08))
                weekendPaint.color = getColor(R.styleable.CalendarView_weekday_day_textColor,
                        context.getColorCompat(R.color.c21))
                weekendPaint.textSize = getDimension(R.styleable.CalendarView_weekday_day_textSize,
                        context.getDimension2(R.dimen.T08))
                todayPaint.color = getColor(R.styleable.CalendarView_today_textColor,
                        context.getColorCompat(R.color.r25))
                todayPaint.textSize = getDimension(R.styleable.CalendarView_today_textSize,
                        context.getDimension2(R.dimen.T08))
                selectedTextPaint.color = getColor(R.styleable.CalendarView_selected_day_textColor,
                        context.getColorCompat(R.color.c01))
                selectedTextPaint.textSize = getDimension(R.styleable.CalendarView_selected_day_textSize,
                        context.getDimension2(R.dimen.T08))
                noteTextPaint.color = getColor(R.styleable.CalendarView_extra_info_textColor,
                        context.getColorCompat(R.color.r25))
                noteTextPaint.textSize = getDimension(R.styleable.CalendarView_extra_info_textSize,
                        context.getDimension2(R.dimen.T01))
                selectedNotePaint.color = getColor(R.styleable.CalendarView_selected_extra_info_textColor,
                        context.getColorCompat(R.color.c01))
                selectedNotePaint.textSize = getDimension(R.styleable.CalendarView_selected_extra_info_textSize,
                        context.getDimension2(R.dimen.T01))
                noteOffset = getDimension(R.styleable.CalendarView_extra_info_margin,
                        context.dpToPx(6))
            }
            canExpend = getBoolean(R.styleable.CalendarView_can_expend, false)
            preDrawable = getResourceId(R.styleable.CalendarView_pre_drawable,
                    R.drawable.cour_icon_left)
            nextDrawable = getResourceId(R.styleable.CalendarView_next_drawable,
                    R.drawable.cour_icon_right)
        }
        // The typed array is recycled once every attribute has been read inside the apply block.
        a.recycle()
        expendGroup.visibility = if (canExpend) View.VISIBLE else View.GONE
        previousMonthIv.setImageResource(preDrawable)
        nextMonthIv.setImageResource(nextDrawable)
        // The arrows move one page and then notify the listeners; the header follows through
        // onPageSelected.
        previousMonthIv.setOnClick {
            monthViewPager.currentItem = monthViewPager.currentItem - 1
            onClickPrevListener?.invoke()
        }
        nextMonthIv.setOnClick {
            monthViewPager.currentItem = monthViewPager.currentItem + 1
            onClickNextListener?.invoke()
        }
        expendBg.setOnClick {
            animateExpend(!expended)
        }
        // On selection the header and the drawn selection follow the new page, but selectedDay is
        // left unchanged, so choosing the 31st, swiping through a 30-day month and on to a 31-day
        // month returns to the 31st.
        monthViewPager.onPageChangeListener {
            onPageSelected { position ->
                Log.e("onPageChangeListener", "onPageSelected + position = $position")
                findMonthView(position)?.let { monthView ->
                    updateMonthHeader(monthView.yearMonth, monthView.dayArrays)
                    selectDay(selectedDayFor(monthView.yearMonth))
                }
            }
            onPageScrollStateChanged { state ->
                Log.e("onPageChangeListener", "onPageScrollStateChanged + state = $state")
                // State 0 is ViewPager's idle state; once scrolling settles all pages are redrawn
                // 60 ms later, so they pick up selection changes made during the swipe.
                if (state == 0) {
                    monthViewPager.run {
                        iterateChildren { child, _ ->
                            child.postInvalidateDelayed(60)
                        }
                    }
                }
                onPageStateChangeListener?.invoke(state)
            }
        }
        // Runs after layout, when the width is known, so each tile is a seventh of the width; the
        // adapter is attached here, followed by the stored month's page, header and selection.
        runOnGlobalLayout {
            ready = true
            dayTileSize = DayTileSize(this.width / 7f,
                    getViewDpToPx(50),
                    getViewDpToPx(22))
            val dayArrays = getDayArrays(yearMonth)
            monthViewPager.apply {
                adapter = MonthPagerAdapter()
                val index = (yearMonth - startMonth).value
                currentItem = index
                updateMonthHeader(yearMonth, dayArrays)
                selectDay(currentDay)
                selectedDay = currentDay
            }
        }
        // In landscape the year/month title is widened to 300 dp.
        if (!context.isPortrait()) {
            yearMonthTv.layoutParams = yearMonthTv.layoutParams?.apply {
                width = context.dip(300)
            }
        }
    }


    // page成员类
    private inner class MonthPagerAdapter : PagerAdapter() {
        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return monthCount
        }

        /**
         * Each page binds its month's cached grid with the shared tile size, drawer and click
         * listener, and is tagged by position so findMonthView can find it later.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val actualYearMonth = monthAt(position)
            val dayArrays = getDayArrays(actualYearMonth)
            return MonthView(context).apply {
                bind(actualYearMonth, dayArrays, dayTileSize, dayTileDrawer, onClickDayListener)
                tag = monthTag(position)
                container.addView(this)
            }
        }

        /**
         * Removing the view also drops its tag, so findMonthView returns null for this position
         * afterwards.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            Log.e("destroyItem", "remove = $position")
            container.removeView(obj as View)
        }
    }

}
