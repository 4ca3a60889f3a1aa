/*
 * Base for toolbar tools that show a details icon and receive live session updates: clock ticks,
 * duration changes, heartbeat responses and connection state, each through an abstract callback.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.api.entity.RoomHeartBeatResp

abstract class BaseInfoTool(val mActivity: Activity) : BaseTool(mActivity) {

    override var view: View? =
            createImageView(mActivity, R.drawable.connectclass_icon_details)

    var timestamp: Long = 0

    abstract fun onTimeUpdate(time: Long)
    abstract fun onDurationChanged(duration: Long)
    abstract fun onHeartBeat(resp: RoomHeartBeatResp)
    abstract fun onStateChanged(state: String, isConnected: Boolean)
}
