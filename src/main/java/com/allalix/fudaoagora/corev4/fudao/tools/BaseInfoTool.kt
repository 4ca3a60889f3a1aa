/*
 * Abstract info tool: a details icon that setView2 can replace or clear, plus abstract hooks for
 * heartbeats, timer resets and updates, and messages.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp

abstract class BaseInfoTool(val mActivity: Activity)
    : BaseTool(mActivity) {

    abstract fun onHeartBeat(resp: RoomHeartBeatResp)
    abstract fun onTimeReset(time: Long)
    abstract fun onTimeUpdated(time: Long)
    /**
     * Starts at zero and is public, so callers may set it.
     */
    var heartBeatTime = 0L

    private var toolIcon: View? = createImageView(mActivity, R.drawable.connectclass_icon_details)

    override fun getView(): View? = toolIcon

    override fun setView2(view: View?) {
        toolIcon = view
    }

    abstract fun showMessage(msg: String, bad: Boolean)
}
