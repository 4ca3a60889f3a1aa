/*
 * Shows the room members now online in a RecyclerView, with a title that includes the member
 * count, a rounded time value and a lesson type badge. initView, which every constructor calls,
 * inflates the layout, creates the adapter once and attaches it with a vertical
 * LinearLayoutManager. updateMembers pushes a fresh copy of the list into that adapter and
 * refreshes the title and time, and setLessonType only restyles the badge. The close icon forwards
 * to a callback the host registers.
 */
package com.allalix.fudaoagora.corev4.supervise.view

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.v4.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev4.supervise.adapter.CurrentOnlineMemberAdapter
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.layout_current_online_view.view.*
import kotlin.math.roundToInt

class CurrentOnlineMemberView : RelativeLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Set in initView during construction, so it is non-null afterwards; the safe calls only
     * satisfy the nullable type.
     */
    private var adapter: CurrentOnlineMemberAdapter? = null
    private var onCloseAction: (() -> Unit)? = null

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_current_online_view, this, true)

        closeIv.setOnClick {
            onCloseAction?.invoke()
        }

        adapter = CurrentOnlineMemberAdapter(context)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

    }

    fun setOnCloseAction(onCloseAction: () -> Unit) {
        this.onCloseAction = onCloseAction
    }

    fun updateMembers(memberList: List<RoomMemberInfo>, duration: Long) {
        // toMutableList builds a new list, so later changes to the caller's list do not reach the
        // adapter.
        adapter?.setMembers(memberList.toMutableList())
        titleTv.text = "当前在线(${memberList.size})"
        // duration is divided by 60 and rounded to the nearest whole number: 90 gives 1.5, which
        // becomes 2, and 89 gives 1.48, which becomes 1.
        timeTv.text = (duration / 60f).roundToInt().toString()
    }

    fun setLessonType(lessonType: Int) {
        // Only codes 1, 2 and 3 are handled; any other value leaves the badge's earlier text and
        // background in place.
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
