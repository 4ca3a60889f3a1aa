/*
 * Shows the members currently online in a room as a vertical list, with a title holding the member
 * count, a duration figure and a lesson-type tag. initView binds one CurrentOnlineMemberAdapter to
 * the RecyclerView at construction. Each updateMembers call then passes the new list to that
 * adapter and refreshes the count and time texts together. setLessonType changes only the tag, and
 * the close icon forwards to the host's callback once one is set.
 */
package com.allalix.fudaoagora.corev1.supervise.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.v1.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev1.supervise.adapter.CurrentOnlineMemberAdapter
import com.allalix.hfs.fudao.extensions.view.onClick
import kotlinx.android.synthetic.main.layout_current_online_view.*
import kotlin.math.roundToInt

/**
 * 当前在线成员列表view
 */
class CurrentOnlineMemberView : RelativeLayout {

    private var closeAction: (() -> Unit)? = null

    /**
     * Every constructor runs initView, which assigns this, so it is non-null once construction
     * finishes.
     */
    private var adapter: CurrentOnlineMemberAdapter? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_current_online_view, this, true)
        closeIv.onClick {
            closeAction?.invoke()
        }
        adapter = CurrentOnlineMemberAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter!!
    }

    /**
     * 设置关闭回调
     */
    fun setOnCloseAction(action: () -> Unit) {
        closeAction = action
    }

    /**
     * 更新在线成员列表
     */
    fun updateMembers(memberList: MutableList<RoomMemberInfo>, durationSeconds: Long) {
        adapter?.setOnlineMembers(memberList)
        // The count is taken from the same list just given to the adapter, so the title and the
        // rows come from one update.
        titleTv.text = "当前在线(${memberList.size})"
        // `60.toFloat()` binds before the division, so seconds become fractional minutes and are
        // then rounded to the nearest whole minute, with ties rounding up: 150 s gives 2.5 and
        // shows 3, while 89 s gives about 1.48 and shows 1.
        val timeStr = (durationSeconds / 60.toFloat()).roundToInt()
        timeTv.text = timeStr.toString()
    }

    /**
     * 设置课程类型
     */
    fun setLessonType(lessonType: Int) {
        // Codes other than 1, 2 and 3 match no branch, so the tag keeps whatever text and
        // background it had before.
        when (lessonType) {
            1 -> {
                lessonTypeTv.text = "试听"
                lessonTypeTv.background = ContextCompat.getDrawable(context, R.drawable.shape_p01_2dp_corners)
            }
            2 -> {
                lessonTypeTv.text = "正式"
                lessonTypeTv.background = ContextCompat.getDrawable(context, R.drawable.shape_g01_2dp_corners)
            }
            3 -> {
                lessonTypeTv.text = "答疑"
                lessonTypeTv.background = ContextCompat.getDrawable(context, R.drawable.shape_y15_2dp_corners)
            }
        }
    }
}
