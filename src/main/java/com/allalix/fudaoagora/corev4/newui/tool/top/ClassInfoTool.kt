/*
 * Builds a top-bar session info control and a drop-down popup that shows lesson type, session id
 * and start time. The labels in both views are filled once at construction. Duration and start
 * time arrive later through setDuration, initStartTime and updateStartTime, and each of these
 * stores its value and then calls refreshStartTime to redraw the popup's start-time line. A click
 * on the tool shows the popup under the info icon and logs the click.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.utils.DateFormatUtils
import org.jetbrains.anko.dip

@SuppressLint("SetTextI18n")
class ClassInfoTool(activity: Activity, classAdapter: ClassAdapter) : BaseTool(activity) {
    private var timeTextView: TextView? = null

    private var duration = 0L
    private var classStartTime = 0L

    private var contentView: View? = null
    private var infoIcon: ImageView? = null


    private var sessionIdClassInfoText: TextView? = null


    private var popupWindow: PopupWindow? = null

    private var lessonTypeText: TextView? = null
    private var sessionIdText: TextView? = null
    private var startTimeText: TextView? = null
    private var unStartTimeText: TextView? = null

    init {
        // contentView is the toolbar view that createView returns; the second layout below becomes
        // only the popup's content.
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_class_info_tool, null)
        (LayoutInflater.from(activity).inflate(R.layout.layout_class_info_top_left_view, null) as ViewGroup).run {
            // The popup is focusable and has a transparent background, so a touch outside it
            // closes it.
            popupWindow = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isTouchable = true
            lessonTypeText = findViewById(R.id.lessonTypeTv)
            sessionIdText = findViewById(R.id.sessionIdTv)
            startTimeText = findViewById(R.id.startTimeTv)
            unStartTimeText = findViewById(R.id.unStartTimeTv)
            sessionIdText?.text = StringBuilder().apply {
                append("课程号：")
                // Both session-id labels cast the activity, so this tool must be created with a
                // NewUIFudaoActivity.
                append((activity as NewUIFudaoActivity).classSession.roomInfo.sessionId)
            }.toString()

            lessonTypeText?.text = StringBuilder().apply {
                append("课程类型：")
                append(classAdapter.getUserName())
                append("课")
            }.toString()
        }


        infoIcon = createView()?.findViewById(R.id.infoIv)
        sessionIdClassInfoText = createView()?.findViewById(R.id.sessionIdTvClassInfo)
        sessionIdClassInfoText?.text = StringBuilder().apply {
            append("课程号：")
            append((activity as NewUIFudaoActivity).classSession.roomInfo.sessionId)
        }.toString()

    }

    private fun showInfoPopup(view: View) {
        if (popupWindow != null) {
            refreshStartTime()
            // The x offset is half the anchor's width minus 15dp, so the popup's left edge sits
            // 15dp left of the icon's center.
            popupWindow?.showAsDropDown(view, view.width / 2 + activity.dip(-15), 0)
        }
        // The click is logged even when there is no popup, and this line throws if the class
        // session is not set.
        BossLogCollector.logWithModule("gd_skjm_kcxx_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
    }

    /**
     * 设置课程时长
     */
    fun setDuration(duration: Long) {
        // The time label is looked up lazily, so by the first call the bound view must be a
        // LinearLayout that contains timeTv.
        if (timeTextView == null) {
            timeTextView = (createView() as LinearLayout).findViewById(R.id.timeTv)
        }
        this.duration = duration
        timeTextView?.text = StringBuilder().apply {
            append("时长：")
            // Integer division truncates, so a duration of 150 shows as 2 minutes.
            append((duration / 60).toInt())
            append("分钟")
        }.toString()

        refreshStartTime()
    }

    private fun refreshStartTime() {
        // The not-started hint stays visible until a positive duration arrives.
        if (duration > 0L) {
            unStartTimeText?.visibility = View.GONE
        } else {
            unStartTimeText?.visibility = View.VISIBLE
        }
        // A time is shown only once there is both a nonzero start time and a positive duration;
        // otherwise only the label remains.
        startTimeText?.text = if (classStartTime != 0L && duration > 0L) {
            StringBuilder().apply {
                append("开始时间：")
                append(DateFormatUtils.formatTimestamp(DateFormatUtils.DateType.CHINESE_MD_HMS, classStartTime))
            }.toString()
        } else {
            StringBuilder().apply {
                append("开始时间：")
            }.toString()
        }
    }

    override fun bindView(view: View?) {
        contentView = view
    }

    override fun createView(): View? {
        return contentView
    }

    override fun onClick(view: View) {
        infoIcon?.let {
            showInfoPopup(it)
        }
    }

    fun initStartTime(time: Long) {
        // Only the first nonzero time is kept; passing 0 leaves the field unset, so a later call
        // still applies.
        if (classStartTime != 0L) {
            return
        }
        classStartTime = time
        refreshStartTime()
    }

    fun updateStartTime(time: Long) {
        // Unlike initStartTime, this overwrites any earlier start time.
        classStartTime = time
        refreshStartTime()
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
