/*
 * A panel for the members currently online in a room. The view inflates its layout, then creates
 * the adapter and binds it to the RecyclerView with a vertical LinearLayoutManager. updateMembers
 * passes the list to that adapter and rewrites the title count and the elapsed-time label.
 * setLessonType styles a badge from a numeric lesson type. The close icon forwards to a callback
 * that is set later.
 */
package com.allalix.fudaoagora.core.supervise.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.core.supervise.adapter.CurrentOnlineMemberAdapter
import com.allalix.hfs.fudao.extensions.view.onClick
import kotlinx.android.synthetic.main.layout_current_online_view.view.*
import kotlin.math.roundToInt

/**
 * 当前在线成员信息面板
 */
class CurrentOnlineMemberView : RelativeLayout {

    /**
     * This is nullable, but initView assigns it from every constructor, so it is non-null once
     * construction ends.
     */
    private var adapter: CurrentOnlineMemberAdapter? = null

    private var onCloseAction: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_current_online_view, this, true)
        closeIv.onClick {
            onCloseAction?.invoke()
        }
        adapter = CurrentOnlineMemberAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter!!
    }

    fun setOnCloseAction(action: () -> Unit) {
        onCloseAction = action
    }

    fun updateMembers(memberList: List<RoomMemberInfo>, seconds: Long) {
        adapter?.setMembers(memberList)
        // The count is the size of the list passed in; for example, 3 members gives "当前在线(3)".
        titleTv.text = "当前在线(${memberList.size})"
        // Seconds become minutes with roundToInt, which rounds a .5 value upward: 90 s gives 1.5
        // and shows 2, while 89 s gives about 1.48 and shows 1.
        val minutes = (seconds * 1f / 60).roundToInt()
        timeTv.text = minutes.toString()
    }

    /**
     * Codes 1, 2 and 3 each set a label and a colored rounded background. Any other value leaves
     * the badge's earlier text and background as they were.
     */
    fun setLessonType(lessonType: Int) {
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
            else -> {
            }
        }
    }
}
