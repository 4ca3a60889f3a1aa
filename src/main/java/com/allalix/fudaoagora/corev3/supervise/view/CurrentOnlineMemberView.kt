/*
 * Panel that lists the members currently online in a lesson, labels the lesson type and shows the
 * lesson length in minutes, with a close icon that calls back to the owner. initView builds the
 * RecyclerView with a CurrentOnlineMemberAdapter once per construction. updateOnlineMembers then
 * pushes each new member list into that adapter and refreshes the count and time texts together.
 */
package com.allalix.fudaoagora.corev3.supervise.view

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudao.v3.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev3.supervise.adapter.CurrentOnlineMemberAdapter
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.layout_current_online_view.view.*
import kotlin.math.roundToInt

class CurrentOnlineMemberView : RelativeLayout {

    private var closeAction: (() -> Unit)? = null
    /**
     * Assigned in initView, so it is non-null once construction finishes; later calls reach it
     * through a safe call.
     */
    private var adapter: CurrentOnlineMemberAdapter? = null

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
     * Only types 1, 2 and 3 set a label and background. Any other value leaves the previous label
     * and background in place.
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
        }
    }

    fun setOnCloseAction(action: () -> Unit) {
        closeAction = action
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_current_online_view, this, true)
        closeIv.setOnClick {
            closeAction?.invoke()
        }

        adapter = CurrentOnlineMemberAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The !! cannot fail because adapter was assigned two lines above.
        recyclerView.adapter = adapter!!
    }

    /**
     * memberList 成员列表,
     * time 上课时长，单位秒
     */
    fun updateOnlineMembers(memberList: List<RoomMemberInfo>, time: Long) {
        adapter?.updateMembers(memberList)
        // The count comes from the list size, e.g. three members give "当前在线(3)".
        titleTv.text = "当前在线(${memberList.size})"
        // Converts seconds to whole minutes, with halves rounded up. For example, 89 s is 1.48 and
        // shows 1, 90 s is 1.5 and shows 2, and anything under 30 s shows 0.
        val minutes = (time.toFloat() / 60F).roundToInt()
        timeTv.text = minutes.toString()
    }
}
