/*
 * Runs a one-time guide over the curriculum list. scrollToItem makes sure a first row exists,
 * filling in two sample lessons if the list is empty, then replays a swipe on that row and records
 * its on-screen bounds in highlightRect. showGuide or showPadGuide then lays a full-window guide
 * view over the decor view, placed by those bounds. finish removes the guide and resets the state:
 * it clears the sample rows and shows the empty state, or rebinds the real rows.
 */
package com.allalix.fudao.lesson.curriculum.student

import android.graphics.Rect
import android.os.SystemClock
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.screenWidth2
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.HighLightLayout
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxsp.YxSP
import java.util.Calendar
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.kodein.di.direct
import org.kodein.di.generic.instance

class CurriculumGuideHelper {

    companion object {
        /**
         * YxSP key that finish sets to false when the guide is dismissed.
         */
        const val CANCEL_CLASS_KEY = "KEY_CURRICULUM_GUIDE_CANCEL_CLASS"
    }

    //当前是否处于引导中
    var guideActive: Boolean = false

    //当前是否显示的是引导数据
    var sampleDataShown = false

    //是否正在滚动
    var scrolling: Boolean = false

    //遮罩部位
    private val highlightRect = Rect()

    /**
     * Resolved once from Kodein; its device type decides which adapter class the list is cast to.
     */
    private val appInfo: AppInfo = appKodein.direct.instance()

    fun isGuideEnabled(): Boolean {
        return false
    }

    /**
     * Tablet variant with no highlight mask. Both posts are queued on the same view, so the
     * scrollToItem post runs first and fills highlightRect before this block reads it.
     */
    fun showPadGuide(decorView: ViewGroup, recyclerView: RecyclerView, showEmptyView: () -> Unit) {
        prepareGuide(recyclerView)
        recyclerView.post {
            val guideView = View.inflate(decorView.context, R.layout.view_guide_pad_cancel_class, null)
            decorView.addView(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // An empty listener consumes taps so the list underneath cannot be used while the
            // guide is open.
            guideView.setOnClick { }
            guideView.find<View>(R.id.guide_finish_tv).setOnClick { finish(decorView, recyclerView, showEmptyView, guideView) }
            val deleteTv = guideView.find<TextView>(R.id.deleteTv)
            (decorView.context.screenWidth2() - highlightRect.right).apply {
                val lp = deleteTv.layoutParams
                guideView.setPadding(0, highlightRect.top, this, 0)
                deleteTv.layoutParams = lp
            }
        }
    }

    fun showGuide(decorView: ViewGroup, recyclerView: RecyclerView, showEmptyView: () -> Unit) {
        prepareGuide(recyclerView)
        recyclerView.post {
            // Narrows the highlight to the rightmost 80dp of the row, e.g. right 1040 at density 3
            // gives left 1040 - 240 = 800.
            highlightRect.left = highlightRect.right - decorView.context.dip(80)
            // The cast throws if the layout's root is not a HighLightLayout.
            val guideView = View.inflate(decorView.context, R.layout.view_guide_cancel_class, null) as HighLightLayout
            guideView.offsetView = guideView.find<View>(R.id.ll)
            guideView.addHighlightRects(*arrayOf(highlightRect))
            guideView.gravity = Gravity.TOP
            guideView.arrowsRes = R.drawable.guide_arrows_img_rotate_135
            guideView.arrowsRotate = 135
            guideView.setOnClick { }
            decorView.addView(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            guideView.find<View>(R.id.guide_finish_tv).setOnClick { finish(decorView, recyclerView, showEmptyView, guideView) }
        }
    }

    private fun prepareGuide(recyclerView: RecyclerView) {
        // Set before the swipe is replayed so other code reading guideActive sees the guide as
        // running.
        guideActive = true
        scrollToItem(recyclerView, highlightRect)
    }

    private fun finish(decorView: ViewGroup, recyclerView: RecyclerView, showEmptyView: () -> Unit, guideView: View) {
        appKodein.direct.instance<YxSP>().putBoolean(CANCEL_CLASS_KEY, false)
        decorView.removeView(guideView)
        if (sampleDataShown) {
            // Same device-based adapter choice as in scrollToItem.
            val adapter: BaseQuickAdapter<TimeTableInfo, *> = when (appInfo.deviceType) {
                DeviceType.ANDROID_HFS_P_PHONE,
                DeviceType.ANDROID_HFS_PHONE -> recyclerView.adapter as Hfs4pCurriculumAdapter
                else -> recyclerView.adapter as CurriculumAdapter
            }
            adapter.setNewData(null)
            showEmptyView.invoke()
            // Reset so a later guide on an empty list fills in sample data again.
            sampleDataShown = false
        } else {
            recyclerView.adapter!!.notifyDataSetChanged()
        }
        guideActive = false
        scrolling = false
    }

    /**
     * 在第一个条目上模拟一次左滑，列表为空时先填入引导数据。
     * [itemLocation] 用于接收该条目的可见区域
     */
    fun scrollToItem(recyclerView: RecyclerView, itemLocation: Rect) {
        // Phone device types use Hfs4pCurriculumAdapter and all others use CurriculumAdapter; a
        // mismatched adapter throws ClassCastException.
        val adapter: BaseQuickAdapter<TimeTableInfo, *> = when (appInfo.deviceType) {
            DeviceType.ANDROID_HFS_P_PHONE,
            DeviceType.ANDROID_HFS_PHONE -> recyclerView.adapter as Hfs4pCurriculumAdapter
            else -> recyclerView.adapter as CurriculumAdapter
        }
        val data = adapter.data
        // Only an empty or null list is filled; buildSampleData also sets sampleDataShown.
        if (data == null || data.isEmpty()) {
            adapter.setNewData(buildSampleData())
        }
        // Posting lets layout bind row 0 before it is looked up; the !! throws if position 0 has
        // no holder.
        recyclerView.post {
            val holder = recyclerView.findViewHolderForLayoutPosition(0)!!
            val itemView = holder.itemView
            // Writes the row's visible bounds into the caller's rect, which is highlightRect when
            // called from prepareGuide.
            itemView.getGlobalVisibleRect(itemLocation)
            val touchX = itemLocation.exactCenterX()
            val touchY = itemLocation.exactCenterY()
            val now = SystemClock.uptimeMillis()

            // DOWN lands 100px right of the centre. The moves then run from dip(60) down to 0,
            // e.g. at density 3 that is 180 to 0, which is 181 MOVE events 1px apart, before the
            // UP at the centre. All events share the same down time.
            MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, touchX + 100, touchY, 0).apply {
                itemView.dispatchTouchEvent(this)
                recycle()
            }

            for (i in recyclerView.context.dip(60) downTo 0) {
                MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, touchX + i, touchY, 0).apply {
                    itemView.dispatchTouchEvent(this)
                    recycle()
                }

            }

            MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, touchX, touchY, 0).apply {
                itemView.dispatchTouchEvent(this)
                recycle()
            }
        }
    }

    /**
     * Also sets sampleDataShown. The two lessons are 9:00-9:45 and 14:00-14:45 on March 5 of year
     * 1 in the default time zone; seconds and milliseconds keep the current time's values.
     */
    fun buildSampleData(): List<TimeTableInfo> {
        sampleDataShown = true
        return mutableListOf<TimeTableInfo>().apply {
            val cal = Calendar.getInstance()
            cal.set(1, Calendar.MARCH, 5, 9, 0)
            var start = cal.timeInMillis
            cal.set(1, Calendar.MARCH, 5, 9, 45)
            var end = cal.timeInMillis
            add(TimeTableInfo(lessonType = 2, startTime = start, endTime = end, teacherFamilyName = "李", teacherOnlineStatus = 2))

            cal.set(1, Calendar.MARCH, 5, 14, 0)
            start = cal.timeInMillis
            cal.set(1, Calendar.MARCH, 5, 14, 45)
            end = cal.timeInMillis
            add(TimeTableInfo(lessonType = 2, startTime = start, endTime = end, teacherFamilyName = "李", teacherOnlineStatus = 2))
        }
    }
}
